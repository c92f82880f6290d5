package app.actions;

import android.content.DialogInterface;

public final class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final R1.c_2 target;

    public DialogConfirmListener(R1.c_2 callback, int i) {
        this.kind = i;
        this.target = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int i = this.kind;
        R1.c_2 callback = this.target;
        switch (i) {
            // Kind 0 runs the action and ignores which button was pressed.
            case 0:
                ((e2.a_2) callback).a();
                break;
            default:
                e2.l_2 actionFunction = (e2.l_2) callback;
                // Other kinds dismiss first, then pass the clicked position on, so the function
                // always sees a closed dialog.
                dialog.dismiss();
                actionFunction.d(which);
                break;
        }
    }
}
