/*
 * Turns one click into one screen action. The constructor stores the host activity, a kind and an
 * untyped argument. When the click runs, invoke switches on the kind and casts the argument, and
 * for kinds 1 and 2 also the host, to the type that branch needs. It then opens a screen, shows a
 * dialog, starts a busy job or copies text, and it always returns Unit.
 */
package app.actions;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.talralix.parent.ParentApp;
import com.talralix.parent.core.Child;
import com.talralix.parent.core.Device;
import com.talralix.parent.core.HomeworkRow;
import com.talralix.parent.core.HwEnum;
import com.talralix.parent.core.InviteCode;
import com.talralix.parent.core.TaskRow;
import com.talralix.parent.ui.AssetViewActivity;
import com.talralix.parent.ui.ChildEditActivity;
import com.talralix.parent.ui.DeviceDetailActivity;
import com.talralix.parent.ui.HomeworkDraftActivity;
import com.talralix.parent.ui.HomeworkTasksActivity;

import java.util.ArrayList;
import java.util.List;

import app.ui.UiCallback;
import base.HostActivity;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The click actions of list rows and buttons, picked by kind: 1 confirms deleting a child, 2
 * switches a device to a child, 3 opens a device, 5 and 7 copy an invite code, 6 copies an invite
 * link, 8 and 12 open the child editor, 9 opens the original photo, 10 opens a homework and 11
 * picks a task's status.
 */
public final class ChildClickAction implements Function0<Unit> {
    public final HostActivity host;
    public final int kind;
    /**
     * Its type depends on kind: a Child, Device, InviteCode, String, HomeworkRow or TaskRow. A
     * mismatch throws ClassCastException at the cast in invoke, not here.
     */
    public final Object arg;

    public ChildClickAction(HostActivity host, int kind, Object arg) {
        this.host = host;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final Unit invoke() {
        switch (kind) {
            case 1: {
                Child child = (Child) arg;
                // The host must be a ChildEditActivity for this kind. The cast runs when the click
                // fires, before the dialog is built, and the handler gets kind 4 for the confirmed
                // delete.
                UiHelper.showConfirmDialog(host, "删除孩子档案", "确定删除「" + child.getNickname() + "」的档案吗？", "删除", true, new ChildEditActionHandler((ChildEditActivity) host, 4));
                break;
            }
            case 2: {
                DeviceDetailActivity activity = (DeviceDetailActivity) host;
                Child child = (Child) arg;
                // The device id is read at click time and captured by the job lambda, so the job
                // uses the id the page had when the user tapped.
                String deviceId = activity.getDeviceId();
                Function1 job = c -> ParentApp.instance.getApi().switchChild(deviceId, child.getId(), (Continuation) c);
                UiUtils.showBusy(activity, activity.getBody(), false, "切换中…", null, job, new DeviceDetailHandler(activity, 3), 8);
                break;
            }
            case 3: {
                Device device = (Device) arg;
                host.startActivity(new Intent(host, DeviceDetailActivity.class).putExtra("device_id", device.getId())
                        .putExtra("device_sn", device.getDevice_sn()).putExtra("device_name", device.getName()));
                break;
            }
            case 5:
            case 7:
                // Kinds 5 and 7 share this path, so both must carry an InviteCode.
                copy("邀请码", ((InviteCode) arg).getInvite_code());
                break;
            case 6:
                copy("邀请链接", (String) arg);
                break;
            case 9:
                host.startActivity(new Intent(host, AssetViewActivity.class).putExtra("asset_id", (String) arg));
                break;
            case 10: {
                // A homework that was confirmed at least once has a task board; before that it is a draft.
                HomeworkRow row = (HomeworkRow) arg;
                Class<?> page = row.getRevision() > 0 ? HomeworkTasksActivity.class : HomeworkDraftActivity.class;
                host.startActivity(new Intent(host, page).putExtra("homework_id", row.getHomework_id()).putExtra("device_sn", row.getDevice_sn()));
                break;
            }
            case 11: {
                TaskRow task = (TaskRow) arg;
                // The labels are built in the same order as the status codes, so a picked index
                // points at the matching code. A status missing from the list gives indexOf -1,
                // which the choice dialog shows with nothing checked.
                List<String> codes = HwEnum.INSTANCE.getSTATUS();
                List<String> labels = new ArrayList<>();
                for (String code : codes) labels.add(HwEnum.INSTANCE.status(code));
                UiHelper.showChoiceDialog(host, "改状态", labels, codes.indexOf(task.getStatus()), new UiCallback(task, 7, host));
                break;
            }
            default: {
                // Every kind without its own case, 8 and 12 among them, lands here and must carry
                // a Child.
                Child child = (Child) arg;
                host.startActivity(ChildEditActivity.createIntent(host, child));
                break;
            }
        }
        return Unit.INSTANCE;
    }

    private void copy(String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        // The same label is the clip's description and also ends the toast text.
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        UiHelper.showToast(host, "已复制" + label);
    }
}
