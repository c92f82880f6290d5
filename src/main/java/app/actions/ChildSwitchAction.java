package app.actions;

import com.talralix.parent.core.Child;
import com.talralix.parent.ui.DeviceDetailActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Asks for confirmation before switching the device to the given child; does nothing when
 * {@code inUse} is set.
 */
public final class ChildSwitchAction implements Function0<Unit> {
    public final boolean inUse;
    public final DeviceDetailActivity activity;
    public final Child child;

    public ChildSwitchAction(boolean inUse, DeviceDetailActivity activity, Child child) {
        this.inUse = inUse;
        this.activity = activity;
        this.child = child;
    }

    @Override
    public final Unit invoke() {
        boolean alreadyInUse = inUse;
        // The code acts only when the flag is false. With the flag true, the call just returns.
        if (!alreadyInUse) {
            Child picked = child;
            String nickname = picked.getNickname();
            String title = "切换到「" + nickname + "」？";
            DeviceDetailActivity host = activity;
            ChildClickAction switchAction = new ChildClickAction(host, 2, picked);
            // The switch is handed to the confirm dialog. Its text says the device picks up the
            // change the next time it pulls its status.
            UiHelper.showConfirmDialog(host, title, "设备下次拉状态时生效，屏幕上会换成他的名字。", "切换", false, switchAction);
        }
        return Unit.INSTANCE;
    }
}
