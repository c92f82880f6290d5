package app.actions;

import com.talralix.parent.core.Child;
import com.talralix.parent.ui.DeviceDetailActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Asks for confirmation before switching the device to the given child; does nothing when
 * {@code enabled} is set.
 */
public final class ChildSwitchAction implements Function0<Unit> {
    public final boolean enabled;
    public final DeviceDetailActivity activity;
    public final Child child;

    public ChildSwitchAction(boolean enabled, DeviceDetailActivity activity, Child child) {
        this.enabled = enabled;
        this.activity = activity;
        this.child = child;
    }

    @Override
    public final Unit invoke() {
        boolean zVar = enabled;
        // The code acts only when the flag is false. With the flag true, the call just returns.
        if (!zVar) {
            Child childVar = child;
            String nickname = childVar.getNickname();
            String concat = "切换到「" + nickname + "」？";
            DeviceDetailActivity activityVar = activity;
            ChildClickAction pim = new ChildClickAction(activityVar, 2, childVar);
            // The switch is handed to the confirm dialog. Its text says the device picks up the
            // change the next time it pulls its status.
            UiHelper.showConfirmDialog(activityVar, concat, "设备下次拉状态时生效，屏幕上会换成他的名字。", "切换", false, pim);
        }
        return Unit.INSTANCE;
    }
}
