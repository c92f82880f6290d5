package app.actions;

import android.view.View;

import com.talralix.parent.ui.HomeworkDraftActivity;
import com.talralix.parent.ui.HomeworkNewActivity;

import kotlin.jvm.functions.Function0;

/**
 * Stores kind, but every branch ends by calling the same action, so a click only runs it.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Function0 action;

    public ActionClickListener(Function0 supplier, int i) {
        this.kind = i;
        this.action = supplier;
    }

    @Override
    public final void onClick(View v) {
        int i = this.kind;
        // The View argument is ignored.
        Function0 supplier = this.action;
        switch (i) {
            case 0:
                int flags = HomeworkDraftActivity.DEFAULT_FLAGS;
                supplier.invoke();
                break;
            case 1:
                String draft = HomeworkNewActivity.draftText;
                supplier.invoke();
                break;
            case 2:
                supplier.invoke();
                break;
            case 3:
                supplier.invoke();
                break;
            case 4:
                supplier.invoke();
                break;
            default:
                supplier.invoke();
                break;
        }
    }
}
