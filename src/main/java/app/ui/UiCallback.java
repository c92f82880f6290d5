/*
 * Packs eight UI follow-up actions into one function object. The constructor stores a kind and two
 * captured values, and invoke uses the kind to cast them, and the incoming value, to the types
 * that branch expects. Each branch builds or refreshes views, shows a toast, starts a screen, or
 * hands a background job and its result handler to UiUtils.showBusy. A branch that reads an
 * activity field which is still null throws an uninitialized-property exception.
 */
package app.ui;

import app.actions.UiHelper.LayoutHolder;

import app.actions.FamilyPageAction;
import app.actions.FamilyUpdater;
import app.actions.Home;
import app.actions.RecentEntry;
import app.actions.ResultCallback;
import app.actions.TaskStatusUpdater;
import app.actions.UiHelper;
import app.actions.UiUtils;
import app.actions.ZoomImageView;

import kotlin.Unit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talralix.parent.core.AiDevice;
import com.talralix.parent.core.Device;
import com.talralix.parent.core.FamilyMember;
import com.talralix.parent.core.HwEnum;
import com.talralix.parent.core.TaskRow;
import com.talralix.parent.core.UploadResult;
import com.talralix.parent.core.UseRecord;
import com.talralix.parent.core.Validate;
import com.talralix.parent.ota.OtaPreferences;
import com.talralix.parent.ui.AssetViewActivity;
import com.talralix.parent.ui.DeviceDetailActivity;
import com.talralix.parent.ui.FamilyActivity;
import com.talralix.parent.ui.HomeworkDraftActivity;
import com.talralix.parent.ui.HomeworkNewActivity;
import com.talralix.parent.ui.HomeworkTasksActivity;
import com.talralix.parent.ui.OtaSettingsActivity;

import kotlin.jvm.functions.Function1;

import base.HostActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * The kind value picks the branch and fixes what target, argument and p0 must be. A mismatch fails
 * with ClassCastException. Any kind outside 1 to 7 falls to the default branch.
 */
public final class UiCallback implements Function1<Object, Object> {

    /**
     * Selects the branch in invoke: values 1 to 7 each have their own case, and every other value
     * runs the OTA channel branch.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * Takes the target first and the kind second, unlike the field order, so callers pass (target,
     * kind, argument).
     */
    public UiCallback(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Every branch that returns gives Unit.INSTANCE, so callers get only side effects, never a
     * computed value.
     */
    @Override
    public final Object invoke(Object p0) {
        switch (this.kind) {
            case 1: {
                final HostActivity viewer = (AssetViewActivity) this.target;
                final LayoutHolder page = (LayoutHolder) this.argument;
                final Bitmap bitmap = (Bitmap) p0;
                Intrinsics.checkNotNullParameter(bitmap, "bm");
                final ZoomImageView zoomView = new ZoomImageView(viewer);
                final DisplayMetrics metrics = viewer.getResources().getDisplayMetrics();
                final int toolbar = UiHelper.dpToPx(viewer, 48);
                final int top = UiHelper.statusBarHeight(viewer) + toolbar;
                final int used = UiHelper.dpToPx(viewer, 1) + top;
                // Height is the screen height minus the status bar, a 48 dp toolbar, a 1 dp line
                // and another 60 dp, and never less than 1 pixel. For example, with a 2000-pixel
                // screen, an 80-pixel status bar and dpToPx giving 144, 3 and 180, used is 227 and
                // the view gets 2000 - 227 - 180 = 1593 pixels.
                final int height = Math.max(1, metrics.heightPixels - used - UiHelper.dpToPx(viewer, 60));
                zoomView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
                // The bitmap must be set before resetScale so the fit works on the new
                // image.
                zoomView.bitmap = bitmap;
                zoomView.resetScale();
                zoomView.invalidate();
                final ViewGroup group = page.contentView;
                group.addView(zoomView);
                // The caption starts with the bitmap's pixel size, such as 1080×1920, followed by
                // fixed text.
                group.addView(UiHelper.createLabel(viewer,
                        bitmap.getWidth() + "\u00d7" + bitmap.getHeight()
                        + " \u00b7 \u8fd9\u662f\u4e0b\u53d1\u5230\u5b66\u4e60\u673a\u7684\u90a3\u4e00\u4efd \u00b7 \u53cc\u6307\u7f29\u653e\u3001\u53cc\u51fb\u653e\u5927\u6216\u8fd8\u539f",
                        13.0f, UiHelper.colorHint, 16));
                return Unit.INSTANCE;
            }
            case 2:
                DeviceDetailActivity deviceActivity = (DeviceDetailActivity) this.target;
                String savedAlias = (String) this.argument;
                Object result = p0;
                Intrinsics.checkNotNullParameter(result, "it");
                LayoutHolder ui = deviceActivity.page;
                // When the activity's page is still null the alias cannot be shown, so the branch
                // throws the uninitialized-property exception. The throw null after it is never
                // reached, because that call always throws.
                if (ui != null) {
                    // The saved alias replaces the title before render runs, so the redraw shows
                    // the new name.
                    ui.titleView.setText(savedAlias);
                    deviceActivity.render();
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("page");
                throw null;
            case 3: {
                final LinearLayout container = (LinearLayout) this.target;
                final HostActivity host = (HostActivity) this.argument;
                final List rows = (List) p0;
                Intrinsics.checkNotNullParameter(rows, "rows");
                // Old rows are cleared first, so repeated calls replace the list instead of adding
                // to it.
                container.removeAllViews();
                if (rows.isEmpty()) {
                    final TextView empty = UiHelper.createLabel(host, "\u8fd8\u6ca1\u6709\u4f7f\u7528\u8bb0\u5f55", 15.0f, UiHelper.colorHint, 16);
                    // The label shown for an empty list gets 20 dp of padding above and below.
                    empty.setPadding(0, UiHelper.dpToPx(host, 20), 0, UiHelper.dpToPx(host, 20));
                    container.addView(empty);
                } else {
                    for (final RecentEntry row : (List<RecentEntry>) rows) {
                        final UseRecord record = row.record;
                        final Device device = row.device;
                        final String start = UiUtils.formatShortDate(record.getStart_time());
                        final String end = record.getEnd_time();
                        String range;
                        // A record whose end time is null or empty gets a fixed suffix. Otherwise
                        // the range is an arrow followed by the formatted end date, placed after
                        // the start date.
                        if (end == null || end.length() == 0) {
                            range = " \u4f7f\u7528\u4e2d";
                        } else {
                            range = " \u2192 ".concat(UiUtils.formatShortDate(record.getEnd_time()));
                        }
                        final String when = start + range;
                        String deviceLabel = device.getName();
                        // A device with an empty name uses its serial number in the title instead.
                        if (deviceLabel.length() == 0) {
                            deviceLabel = device.getDevice_sn();
                        }
                        final String user = row.user;
                        final String title = deviceLabel + " \u00b7 " + user;
                        final int switchSource = record.getSwitch_source();
                        String source;
                        // switch_source 1 and 2 each map to their own fixed source label, and any
                        // other value, such as 0 or 3, gets a third label.
                        if (switchSource != 1) {
                            if (switchSource != 2) {
                                source = "\u7cfb\u7edf\u8bb0\u5f55";
                            } else {
                                source = "\u8bbe\u5907\u7aef\u5207\u6362";
                            }
                        } else {
                            source = "\u5bb6\u957f\u5207\u6362";
                        }
                        UiHelper.addSettingRowWithDefaults(container, title, source + " \u00b7 " + when, false, 0, null, 48);
                    }
                }
                // The footer is added on both paths, after the empty label or after the last row.
                UiHelper.addFooter(container);
                return Unit.INSTANCE;
            }
            case 4: {
                final FamilyActivity activity = (FamilyActivity) this.target;
                final Home family = (Home) this.argument;
                final String nickname = (String) p0;
                Intrinsics.checkNotNullParameter(nickname, "n");
                final Validate validate = Validate.INSTANCE;
                // Validate.name returns an error message or null. A non-null message is shown as a
                // toast and nothing is saved.
                final String error = validate.name(nickname, true);
                if (error != null) {
                    UiHelper.showToast(activity, error);
                    return Unit.INSTANCE;
                }
                final LinearLayout page = activity.body;
                if (page != null) {
                    // The save runs through showBusy on the activity's body layout. A
                    // FamilyUpdater carries the new nickname, and a FamilyPageAction handles the
                    // result.
                    UiUtils.showBusy(activity, page, false, "\u4fdd\u5b58\u4e2d\u2026", null, new FamilyUpdater(family, nickname, null), new FamilyPageAction(activity, 7), 8);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("body");
                throw null;
            }
            case 5: {
                final FamilyActivity activity = (FamilyActivity) this.target;
                final FamilyMember member = (FamilyMember) this.argument;
                final Object it = p0;
                Intrinsics.checkNotNullParameter(it, "it");
                // The toast includes the member's nickname, and loadList then reloads the list.
                UiHelper.showToast(activity, "\u5df2\u8f6c\u8ba9\u7ed9\u300c" + member.getNickname() + "\u300d");
                activity.loadList();
                return Unit.INSTANCE;
            }
            case 6: {
                final HomeworkNewActivity activity = (HomeworkNewActivity) this.target;
                final AiDevice device = (AiDevice) this.argument;
                final UploadResult up = (UploadResult) p0;
                Intrinsics.checkNotNullParameter(up, "up");
                // The shared static draft text is cleared as soon as an upload result arrives.
                HomeworkNewActivity.draftText = "";
                final String homeworkId = up.getHomework_id();
                final String deviceSn = device.getDevice_sn();
                Intrinsics.checkNotNullParameter(homeworkId, "homeworkId");
                Intrinsics.checkNotNullParameter(deviceSn, "deviceSn");
                // The draft screen receives the upload's homework id and the device serial under
                // the keys homework_id and device_sn.
                final Intent draftIntent = new Intent(activity, HomeworkDraftActivity.class).putExtra("homework_id", homeworkId).putExtra("device_sn", deviceSn);
                Intrinsics.checkNotNullExpressionValue(draftIntent, "putExtra(...)");
                activity.startActivity(draftIntent);
                // finish closes this screen after the draft screen starts, so going back does not
                // return here.
                activity.finish();
                return Unit.INSTANCE;
            }
            case 7: {
                final TaskRow task = (TaskRow) this.target;
                final HomeworkTasksActivity tasksActivity = (HomeworkTasksActivity) this.argument;
                int index = ((Integer) p0).intValue();
                // The chosen index picks a status from HwEnum's STATUS list; index 2, for example,
                // gives its third entry.
                final String status = HwEnum.INSTANCE.getSTATUS().get(index);
                // If the chosen status is the one the task already has, the branch only shows a
                // toast naming it and sends no update.
                if (Intrinsics.areEqual(status, task.getStatus())) {
                    UiHelper.showToast(tasksActivity, "\u672c\u6765\u5c31\u662f\u300c" + HwEnum.INSTANCE.status(status) + "\u300d");
                    return Unit.INSTANCE;
                }
                final LinearLayout body = tasksActivity.body;
                if (body != null) {
                    // A different status goes through showBusy, with a TaskStatusUpdater for the
                    // change and a ResultCallback that gets the new status and the task.
                    UiUtils.showBusy(tasksActivity, body, false, "\u6b63\u5728\u6539\u2026", null, new TaskStatusUpdater(tasksActivity, task, status, null), new ResultCallback(tasksActivity, status, task, 1), 10);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("body");
                throw null;
            }
            default: {
                OtaSettingsActivity otaActivity = (OtaSettingsActivity) this.target;
                LinearLayout container = (LinearLayout) this.argument;
                // The channel arrives as a boxed Integer, and unboxing a null value throws.
                int channel = (Integer) p0;
                OtaPreferences otaPreferences = otaActivity.prefs;
                if (otaPreferences != null) {
                    // Only channel 1 selects beta; 0, 2 or any other value saves stable.
                    otaPreferences.setChannel(channel == 1 ? "beta" : "stable");
                    // The settings views are removed and rebuilt so they show the channel just
                    // saved.
                    container.removeAllViews();
                    otaActivity.buildSettingsViews(container);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
        }
    }
}
