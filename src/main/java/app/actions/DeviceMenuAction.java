package app.actions;

import android.widget.LinearLayout;

import com.talralix.parent.ui.ChildEditActivity;
import com.talralix.parent.ui.DeviceDetailActivity;

import java.util.List;

import app.navigation.Intents;

public final class DeviceMenuAction implements e2.a_2 {
    public final int kind;
    public final DeviceDetailActivity activity;

    public DeviceMenuAction(DeviceDetailActivity deviceDetailActivity, int i) {
        this.kind = i;
        this.activity = deviceDetailActivity;
    }

    @Override
    public final Object a() {
        int i = this.kind;
        DeviceDetailActivity deviceDetailActivity = this.activity;
        R1.v_2 unit = R1.v_2.a;
        // Kind 0 re-renders the screen, kind 1 unbinds under a busy overlay, and the rest open
        // child editing.
        switch (i) {
            case 0:
                int state = DeviceDetailActivity.initialState;
                deviceDetailActivity.render();
                return unit;
            case 1:
                DeviceDetailActivity deviceDetailActivity2 = this.activity;
                LinearLayout linearLayout = deviceDetailActivity2.body;
                // Same guard as elsewhere: body must be set before unbind, or the action throws.
                if (linearLayout == null) {
                    f2.h_2.j("body");
                    throw null;
                }
                UiUtils.showBusy(deviceDetailActivity2, linearLayout, false, "解绑中…", null, new UnbindDeviceCoroutine(deviceDetailActivity2, null), new DeviceDetailHandler(deviceDetailActivity2, 1), 8);
                return unit;
            default:
                int currentState = DeviceDetailActivity.initialState;
                List choices = ChildEditActivity.choices;
                // No child is passed to childEdit here.
                deviceDetailActivity.startActivity(Intents.childEdit(deviceDetailActivity, null));
                return unit;
        }
    }
}
