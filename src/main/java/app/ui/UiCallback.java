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

    public final int kind;
    public final Object target;
    public final Object argument;

    public UiCallback(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (this.kind) {
            case 1: {
                final HostActivity viewer = (AssetViewActivity) this.target;
                final LayoutHolder binding = (LayoutHolder) this.argument;
                final Bitmap bitmap = (Bitmap) p0;
                Intrinsics.checkNotNullParameter(bitmap, "bm");
                final ZoomImageView zoomView = new ZoomImageView(viewer);
                final DisplayMetrics metrics = viewer.getResources().getDisplayMetrics();
                final int textColor = UiHelper.colorText;
                final int toolbar = UiHelper.dpToPx(viewer, 48);
                final int top = UiHelper.statusBarHeight(viewer) + toolbar;
                final int used = UiHelper.dpToPx(viewer, 1) + top;
                // Fills the screen below the status bar, the 48dp toolbar and a 1dp line, with
                // 60dp kept for the label, and never goes below 1px. Example: heightPixels 2400,
                // density 3 and a 72px status bar give used 72+144+3=219, so height is
                // 2400-219-180=2001.
                final int height = Math.max(1, metrics.heightPixels - used - UiHelper.dpToPx(viewer, 60));
                zoomView.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
                // The bitmap must be set before resetScale so the fit works on the new
                // image.
                zoomView.bitmap = bitmap;
                zoomView.resetScale();
                zoomView.invalidate();
                final ViewGroup group = (LinearLayout) binding.contentView;
                group.addView(zoomView);
                group.addView(UiHelper.createLabel(viewer,
                        bitmap.getWidth() + "\u00d7" + bitmap.getHeight()
                        + " \u00b7 \u8fd9\u662f\u4e0b\u53d1\u5230\u5b66\u4e60\u673a\u7684\u90a3\u4e00\u4efd \u00b7 \u53cc\u6307\u7f29\u653e\u3001\u53cc\u51fb\u653e\u5927\u6216\u8fd8\u539f",
                        13.0f, UiHelper.colorHint, 16));
                return Unit.INSTANCE;
            }
            case 2:
                DeviceDetailActivity activity4 = (DeviceDetailActivity) this.target;
                String savedAlias = (String) this.argument;
                Object result = p0;
                Intrinsics.checkNotNullParameter(result, "it");
                LayoutHolder ui = activity4.page;
                if (ui != null) {
                    ((TextView) ui.titleView).setText(savedAlias);
                    activity4.render();
                    return Unit.INSTANCE;
                }
                // Reached only when page was never assigned. The throw null after it cannot run.
                Intrinsics.throwUninitializedPropertyAccessException("page");
                throw null;
            case 3: {
                final LinearLayout container = (LinearLayout) this.target;
                final HostActivity ctx = (HostActivity) this.argument;
                final List existing = (List) p0;
                Intrinsics.checkNotNullParameter(existing, "rows");
                // Clears the old rows so that repeated calls do not stack duplicates.
                container.removeAllViews();
                if (existing.isEmpty()) {
                    final int indent = UiHelper.colorText;
                    final TextView empty = UiHelper.createLabel(ctx, "\u8fd8\u6ca1\u6709\u4f7f\u7528\u8bb0\u5f55", 15.0f, UiHelper.colorHint, 16);
                    // Gives the single empty-state label 20dp of space above and below.
                    empty.setPadding(0, UiHelper.dpToPx(ctx, 20), 0, UiHelper.dpToPx(ctx, 20));
                    container.addView(empty);
                } else {
                    for (final RecentEntry row : (List<RecentEntry>) existing) {
                        final UseRecord slot = row.record;
                        final Device device = row.device;
                        final String window = UiUtils.formatShortDate(slot.getStart_time());
                        final String stop = slot.getEnd_time();
                        String range;
                        // A null or empty end time gets the in-progress text instead of an end
                        // date.
                        if (stop == null || stop.length() == 0) {
                            range = " \u4f7f\u7528\u4e2d";
                        } else {
                            range = " \u2192 ".concat(UiUtils.formatShortDate(slot.getEnd_time()));
                        }
                        final String when = window + range;
                        final int tint = UiHelper.colorText;
                        String deviceLabel = device.getName();
                        // Falls back to the serial number when the device has no name.
                        if (deviceLabel.length() == 0) {
                            deviceLabel = device.getDevice_sn();
                        }
                        final String holder = row.user;
                        final String title = deviceLabel + " \u00b7 " + holder;
                        final int switchSource = slot.getSwitch_source();
                        String source;
                        // Switch source 1 and 2 each have their own label. Any other value,
                        // including 0, gets the default label.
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
                final int accent = UiHelper.colorText;
                // The footer is added on both the empty and the filled path.
                UiHelper.addFooter(container);
                return Unit.INSTANCE;
            }
            case 4: {
                final FamilyActivity activity = (FamilyActivity) this.target;
                final Home family = (Home) this.argument;
                final String nickname = (String) p0;
                int i2 = FamilyActivity.PLACEHOLDER_ZERO;
                Intrinsics.checkNotNullParameter(nickname, "n");
                final Validate instance = Validate.INSTANCE;
                final String error = instance.name(nickname, true);
                // Validation failure shows a toast and sends no save request.
                if (error != null) {
                    final int title = UiHelper.colorText;
                    UiHelper.showToast(activity, error);
                    return Unit.INSTANCE;
                }
                final LinearLayout page = activity.body;
                if (page != null) {
                    // Disables the page behind a busy indicator while FamilyUpdater saves the new
                    // nickname.
                    UiUtils.showBusy(activity, page, false, "\u4fdd\u5b58\u4e2d\u2026", null, new FamilyUpdater(family, nickname, null), new FamilyPageAction(activity, 7), 8);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("body");
                throw null;
            }
            case 5: {
                final FamilyActivity activity = (FamilyActivity) this.target;
                final FamilyMember old = (FamilyMember) this.argument;
                final Object it = p0;
                int i3 = FamilyActivity.PLACEHOLDER_ZERO;
                Intrinsics.checkNotNullParameter(it, "it");
                final int count = UiHelper.colorText;
                // Uses the transferred member's nickname in the toast, then reloads the list to
                // show the change.
                UiHelper.showToast(activity, "\u5df2\u8f6c\u8ba9\u7ed9\u300c" + old.getNickname() + "\u300d");
                activity.loadList();
                return Unit.INSTANCE;
            }
            case 6: {
                final HomeworkNewActivity activity = (HomeworkNewActivity) this.target;
                final AiDevice page2 = (AiDevice) this.argument;
                final UploadResult up = (UploadResult) p0;
                String str = HomeworkNewActivity.draftText;
                Intrinsics.checkNotNullParameter(up, "up");
                // Clears the draft text before leaving, so a new page does not refill it with text
                // that was already uploaded.
                HomeworkNewActivity.draftText = "";
                final String homeId = up.getHomework_id();
                final String sn = page2.getDevice_sn();
                Intrinsics.checkNotNullParameter(homeId, "homeworkId");
                Intrinsics.checkNotNullParameter(sn, "deviceSn");
                // The draft screen reads homework_id and device_sn from these extras.
                final Intent draftIntent = new Intent(activity, HomeworkDraftActivity.class).putExtra("homework_id", homeId).putExtra("device_sn", sn);
                Intrinsics.checkNotNullExpressionValue(draftIntent, "putExtra(...)");
                activity.startActivity(draftIntent);
                // Closes this screen so that going back from the draft does not return to the
                // upload form.
                activity.finish();
                return Unit.INSTANCE;
            }
            case 7: {
                final TaskRow task = (TaskRow) this.target;
                final HomeworkTasksActivity activity3 = (HomeworkTasksActivity) this.argument;
                int state = ((Integer) p0).intValue();
                int i4 = HomeworkTasksActivity.DEFAULT_FLAGS;
                // p0 is an index into the STATUS table, so it must be one of its valid positions.
                final String state2 = (String) HwEnum.INSTANCE.getSTATUS().get(state);
                // Picking the current status again only shows a toast and sends no update.
                if (Intrinsics.areEqual(state2, task.getStatus())) {
                    final int border = UiHelper.colorText;
                    UiHelper.showToast(activity3, "\u672c\u6765\u5c31\u662f\u300c" + HwEnum.INSTANCE.status(state2) + "\u300d");
                    return Unit.INSTANCE;
                }
                final LinearLayout page3 = activity3.body;
                if (page3 != null) {
                    UiUtils.showBusy(activity3, page3, false, "\u6b63\u5728\u6539\u2026", null, new TaskStatusUpdater(activity3, task, state2, null), new ResultCallback(activity3, state2, task, 1), 10);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("body");
                throw null;
            }
            default: {
                OtaSettingsActivity activity5 = (OtaSettingsActivity) this.target;
                LinearLayout container2 = (LinearLayout) this.argument;
                int channel = (Integer) p0;
                OtaPreferences otaPreferences = activity5.prefs;
                if (otaPreferences != null) {
                    // Channel 1 selects beta and any other value selects stable.
                    otaPreferences.setChannel(channel == 1 ? "beta" : "stable");
                    container2.removeAllViews();
                    // Rebuilds the settings views so they reflect the newly saved channel.
                    activity5.buildSettingsViews(container2);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
        }
    }
}
