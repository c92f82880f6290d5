/*
 * Routes a view click to one of four actions picked by the int kind given at construction, casting
 * the stored target to the type that kind expects.
 */
package app.actions;

import android.content.Intent;
import android.view.View;

import com.talralix.parent.ui.LoginActivity;
import com.talralix.parent.ui.RegisterActivity;

import base.HostActivity;

public final class ClickRouter implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickRouter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Object target = this.target;
        // Kinds 0 and 1 invoke a ChildClickAction. Kind 2 opens registration from login and 3
        // finishes the host.
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    // Kinds other than 0 to 3 match no branch, so the click does nothing.
                    if (kind == 3) {
                        ((HostActivity) target).finish();
                    }
                } else {
                    // The target is cast to the class its kind expects, so pairing a kind with
                    // another target type throws ClassCastException when clicked.
                    LoginActivity login = (LoginActivity) target;
                    login.startActivity(new Intent(login, RegisterActivity.class));
                }
            } else {
                ((ChildClickAction) target).invoke();
            }
        } else {
            ((ChildClickAction) target).invoke();
        }
}
}
