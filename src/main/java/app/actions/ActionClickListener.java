/*
 * Runs a stored Kotlin action when a view is clicked. onClick ignores the clicked view, and every
 * branch of the switch, the default included, invokes the same action, so kind never changes what
 * happens.
 */
package app.actions;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Set by the caller and read only by onClick's switch, whose branches all do the same thing.
     */
    public final int kind;
    public final Function0 action;

    public ActionClickListener(Function0 action, int kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        int kind = this.kind;
        Function0 action = this.action;
        switch (kind) {
            case 0:
                action.invoke();
                break;
            case 1:
                action.invoke();
                break;
            case 2:
                action.invoke();
                break;
            case 3:
                action.invoke();
                break;
            case 4:
                action.invoke();
                break;
            default:
                action.invoke();
                break;
        }
    }
}
