/*
 * Acts as a Kotlin callback for LoginActivity in two roles picked by kind: kind 0 copies a Boolean
 * into the activity's submitting flag, and any other kind handles a successful AuthResult.
 */
package app.actions;

import android.content.Intent;

import com.talralix.parent.ParentApp;
import com.talralix.parent.core.AuthResult;
import com.talralix.parent.ui.LoginActivity;
import com.talralix.parent.ui.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class LoginResultHandler implements Function1 {
    public final int kind;
    public final LoginActivity activity;

    public LoginResultHandler(LoginActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object result) {
        switch (kind) {
            case 0:
                // The input must be a Boolean here; any other type throws ClassCastException.
                activity.submitting = (Boolean) result;
                return Unit.INSTANCE;
            default: {
                AuthResult auth = (AuthResult) result;
                Intrinsics.checkNotNullParameter(auth, "auth");
                // The auth is stored in the app-wide session before MainActivity starts, so the
                // save finishes before the screen changes.
                ParentApp.instance.getSession().saveAuth(auth);
                // Together with finish(), Back cannot return to login.
                Intent intent = new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Intrinsics.checkNotNullExpressionValue(intent, "addFlags(...)");
                activity.startActivity(intent);
                activity.finish();
                return Unit.INSTANCE;
            }
        }
    }
}
