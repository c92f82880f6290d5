/*
 * Runs one of three device detail actions, chosen by kind. Kind 0 redraws the screen, kind 1
 * performs the unbind behind a busy state, and any other kind opens the child editor. It is used
 * as the follow-up for dialogs and rows.
 */
package app.actions;

import android.widget.LinearLayout;

import com.talralix.parent.ui.ChildEditActivity;
import com.talralix.parent.ui.DeviceDetailActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class DeviceMenuAction implements Function0<Unit> {
    public final int kind;
    public final DeviceDetailActivity activity;

    public DeviceMenuAction(DeviceDetailActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Unit invoke() {
        int kind = this.kind;
        DeviceDetailActivity deviceDetailActivity = this.activity;
        Unit unit = Unit.INSTANCE;
        switch (kind) {
            case 0:
                deviceDetailActivity.render();
                return unit;
            case 1:
                DeviceDetailActivity deviceDetailActivity2 = this.activity;
                // The unbind needs the screen's body as the busy container; if the layout was
                // never built, this throws and nothing is sent.
                LinearLayout body = deviceDetailActivity2.body;
                if (body == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("body");
                    throw null;
                }
                // Shows "Unbinding…" while UnbindDeviceCoroutine runs; DeviceDetailHandler kind 1
                // is passed as the follow-up.
                UiUtils.showBusy(deviceDetailActivity2, body, false, "解绑中…", null, new UnbindDeviceCoroutine(deviceDetailActivity2, null), new DeviceDetailHandler(deviceDetailActivity2, 1), 8);
                return unit;
            default:
                // Opens ChildEditActivity with null as its second argument.
                deviceDetailActivity.startActivity(ChildEditActivity.createIntent(deviceDetailActivity, null));
                return unit;
        }
    }
}
