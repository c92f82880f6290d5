/*
 * Adapts a Kotlin function to a dialog click listener. Kind 0 treats the stored function as a
 * no-argument Function0, and any other kind treats it as a Function1 that receives the clicked
 * index.
 */
package app.actions;

import android.content.DialogInterface;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Function target;

    /**
     * The callback's arity must match the kind; a mismatch fails with ClassCastException on the
     * first click.
     */
    public DialogConfirmListener(Function callback, int kind) {
        this.kind = kind;
        this.target = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int kind = this.kind;
        Function callback = this.target;
        switch (kind) {
            case 0:
                ((Function0) callback).invoke();
                break;
            default:
                Function1 actionFunction = (Function1) callback;
                // Dismissing before the callback means the dialog is closed whatever the callback
                // then does, including opening another dialog.
                dialog.dismiss();
                // which is boxed to an Integer. For a list item it is the item's position, such as
                // 1 for the second entry.
                actionFunction.invoke(which);
                break;
        }
    }
}
