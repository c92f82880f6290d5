package app.actions;

import android.view.View;

import com.talralix.parent.ui.HomeworkDraftActivity;
import com.talralix.parent.ui.HomeworkNewActivity;

/**
 * Stores kind, but every branch ends by calling the same action, so a click only runs it.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final e2.a_2 action;

    public ActionClickListener(e2.a_2 supplier, int i) {
        this.kind = i;
        this.action = supplier;
    }

    @Override
    public final void onClick(View v) {
        int i = this.kind;
        // The View argument is ignored.
        e2.a_2 supplier = this.action;
        switch (i) {
            case 0:
                int flags = HomeworkDraftActivity.DEFAULT_FLAGS;
                supplier.a();
                break;
            case 1:
                String draft = HomeworkNewActivity.draftText;
                supplier.a();
                break;
            case 2:
                supplier.a();
                break;
            case 3:
                supplier.a();
                break;
            case 4:
                supplier.a();
                break;
            default:
                supplier.a();
                break;
        }
    }
}
