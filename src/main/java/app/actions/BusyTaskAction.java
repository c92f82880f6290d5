package app.actions;

import android.widget.LinearLayout;

import app.base.HostActivity;
import app.coroutines.SuspendTask;
import app.functions.ActionFunction;
import app.functions.Supplier;
import app.lang.UnitValue;

/**
 * Runs the task again on the layout, clearing it first and showing the default busy text.
 */
public final class BusyTaskAction implements Supplier {
    public final HostActivity activity;
    public final LinearLayout layout;
    public final ActionFunction after;
    public final SuspendTask task;
    public final ActionFunction onDone;

    public BusyTaskAction(HostActivity activity, LinearLayout layout, ActionFunction after, ActionFunction task, ActionFunction onDone) {
        this.activity = activity;
        this.layout = layout;
        this.after = after;
        // The task must be a SuspendTask, otherwise construction throws ClassCastException.
        this.task = (SuspendTask) task;
        this.onDone = onDone;
    }

    @Override
    public final Object call() {
        // Flags 6 = 2 | 4: clear the layout and use the default busy text. Bit 8 is off, so the
        // given after-step is kept.
        UiUtils.showBusy(activity, layout, false, null, after, (ActionFunction) task, onDone, 6);
        return UnitValue.INSTANCE;
    }
}
