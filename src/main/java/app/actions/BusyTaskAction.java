package app.actions;

import android.widget.LinearLayout;

import base.HostActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Runs the task again on the layout, clearing it first and showing the default busy text.
 */
public final class BusyTaskAction implements Function0<Unit> {
    public final HostActivity activity;
    public final LinearLayout layout;
    public final Function1 after;
    public final Function1 task;
    public final Function1 onDone;

    public BusyTaskAction(HostActivity activity, LinearLayout layout, Function1 after, Function1 task, Function1 onDone) {
        this.activity = activity;
        this.layout = layout;
        this.after = after;
        this.task = task;
        this.onDone = onDone;
    }

    @Override
    public final Unit invoke() {
        // Flags 6 = 2 | 4: clear the layout and use the default busy text. Bit 8 is off, so the
        // given after-step is kept.
        UiUtils.showBusy(activity, layout, false, null, after, task, onDone, 6);
        return Unit.INSTANCE;
    }
}
