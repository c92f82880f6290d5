package app.actions;

import android.widget.LinearLayout;

import app.schema.ValidatingCallable;
import com.talralix.parent.core.Child;
import com.talralix.parent.core.Device;
import com.talralix.parent.ui.DeviceDetailActivity;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Removes the child from or adds them to the device's authorized list; removing the child
 * who currently uses the device asks for confirmation first.
 */
public final class DeviceRemoveAction implements Function0<Unit> {
    public final boolean remove;
    public final Device device;
    public final Child child;
    public final DeviceDetailActivity activity;
    public final LinearLayout layout;

    public DeviceRemoveAction(boolean remove, Device device, Child child, DeviceDetailActivity activity, LinearLayout layout) {
        this.remove = remove;
        this.device = device;
        this.child = child;
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final Unit invoke() {
        boolean removing = remove;
        Child rowChild = child;
        // The same child goes to whichever task is chosen. ActivityAction runs that task on the
        // layout.
        Function1 task = removing ? new RevokeChildrenTask(activity, rowChild, null) : new GrantChildrenTask(activity, rowChild, null);
        ActivityAction runTask = new ActivityAction(activity, layout, task);
        if (removing) {
            Device rowDevice = device;
            Child currentChild = rowDevice.getCurrent_child();
            // Only removing the device's current child asks for confirmation. Other removals and
            // all grants run at once. If there is no current child, this only matches when the
            // child's id is also null.
            if (Objects.equals(currentChild != null ? currentChild.getId() : null, rowChild.getId())) {
                String nickname = rowChild.getNickname();
                // An empty nickname is replaced with a generic phrase so the question still reads
                // well.
                if (nickname.length() == 0) {
                    nickname = "这个孩子";
                }
                StringBuilder sb = new StringBuilder("把「");
                sb.append(nickname);
                sb.append("」移出授权名单？");
                // The removal is handed to the confirm dialog instead of running here.
                ValidatingCallable onConfirm = new ValidatingCallable(1, runTask);
                UiHelper.showConfirmDialog(activity, sb.toString(), "他正在用这台机器。移出只是把他从名单里去掉，机器仍然挂在他名下，直到切给别的孩子为止。", "仍要移出", false, onConfirm);
            } else {
                runTask.invoke();
            }
        } else {
            runTask.invoke();
        }
        return Unit.INSTANCE;
    }
}
