/*
 * Opens one of two dialogs on the device detail screen for the held device. Kind 0 asks for a new
 * name, prefilled with the current name and capped at 64 characters, and hands the result to
 * DeviceDetailHandler kind 4. Any other kind asks to confirm unbinding, and on confirm runs
 * DeviceMenuAction kind 1, which performs the unbind.
 */
package app.actions;

import com.talralix.parent.core.Device;
import com.talralix.parent.ui.DeviceDetailActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class DeviceActionTask implements Function0<Unit> {
    public final int kind;
    public final DeviceDetailActivity activity;
    public final Device device;

    public DeviceActionTask(DeviceDetailActivity activity, Device device, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.device = device;
    }

    @Override
    public final Unit invoke() {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        Device device = this.device;
        switch (kind) {
            case 0: {
                DeviceDetailActivity deviceDetailActivity = this.activity;
                String nameTitle = deviceDetailActivity.getString(2131624015);
                Intrinsics.checkNotNullExpressionValue(nameTitle, "getString(...)");
                // The input dialog is prefilled with the current name; 64 is passed as the length
                // limit, matching the "max 64 characters" hint.
                UiHelper.showInputDialog(deviceDetailActivity, nameTitle, "最多 64 字", device.getName(), 64, new DeviceDetailHandler(deviceDetailActivity, 4), 16);
                break;
            }
            default: {
                String name = device.getName();
                if (name.length() == 0) {
                    // An unnamed device is shown by its serial in the title, so the prompt never
                    // has an empty name between the brackets.
                    name = device.getDevice_sn();
                }
                String title = "解绑「" + name + "」？";
                // The warning says unbinding needs re-activation and a new scan, and that only the
                // family creator may do it; confirming runs DeviceMenuAction kind 1.
                UiHelper.showConfirmDialog(this.activity, title, "解绑后这台机器要从设备上重新走一遍激活+扫码才能回来；只有家庭创建者能做这个操作。", "解绑", true, new DeviceMenuAction(this.activity, 1));
                break;
            }
        }
        return unit;
    }
}
