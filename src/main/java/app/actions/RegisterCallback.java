package app.actions;

import android.content.Intent;

import com.talralix.parent.ParentApp;
import com.talralix.parent.core.AuthResult;
import com.talralix.parent.ui.MainActivity;
import com.talralix.parent.ui.RegisterActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/// Callbacks of [RegisterActivity]: index 0 stores the pending flag, any
/// other index saves the auth result and opens the main screen.
public final class RegisterCallback implements Function1 {
    public final int index;
    public final RegisterActivity activity;

    public RegisterCallback(RegisterActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        int index = this.index;
        Unit unit = Unit.INSTANCE;
        RegisterActivity activity = this.activity;
        switch (index) {
            case 0:
                // Index 0 receives a Boolean; anything else fails the cast.
                activity.pending = (Boolean) value;
                return unit;
            default:
                AuthResult authResult = (AuthResult) value;
                Intrinsics.checkNotNullParameter(authResult, "auth");
                // Auth is saved before MainActivity starts, so the main screen can already find
                // it.
                ParentApp.instance.getSession().saveAuth(authResult);
                // new task, clearing the login and register flow from the back stack
                activity.startActivity(new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                // Finished so Back doesn't return to the register screen.
                activity.finish();
                return unit;
        }
    }
}
