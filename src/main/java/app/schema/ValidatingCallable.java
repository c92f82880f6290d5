/*
 * A no-argument Kotlin function whose kind picks an action, and every path returns Unit. Kind 1
 * runs an activity action. Kind 2 validates the login form and, if it passes, starts a login job
 * under a busy indicator. Any other kind does nothing.
 */
package app.schema;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function0;
import app.actions.ActivityAction;
import app.actions.LoginJob;
import app.actions.LoginResultHandler;
import app.actions.UiHelper;
import app.actions.UiUtils;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.talralix.parent.core.Validate;
import com.talralix.parent.ui.DeviceDetailActivity;
import com.talralix.parent.ui.LoginActivity;

public final class ValidatingCallable implements Function0<Unit> {
    public final int kind;
    public final Object subject;

    public ValidatingCallable(int i, Object obj) {
        this.kind = i;
        this.subject = obj;
    }

    @Override
    public final Unit invoke() {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        Object target = this.subject;
        switch (i) {
            case 1:
                ActivityAction action = (ActivityAction) target;
                action.invoke();
                return unit;
            case 2:
                LoginActivity loginActivity = (LoginActivity) target;
                // Guards against double submission: while submitting is set, further invocations
                // return without doing anything.
                if (!loginActivity.submitting) {
                    EditText phoneField = loginActivity.phoneInput;
                    if (phoneField == null) {
                        // Each required view must be set before this runs. A missing one throws
                        // with the view's short name.
                        Intrinsics.throwUninitializedPropertyAccessException("phone");
                        throw null;
                    }
                    // The phone text is trimmed before validation. The password is
                    // taken exactly as typed.
                    String phone = StringsKt.trim((CharSequence) phoneField.getText().toString()).toString();
                    EditText passwordField = loginActivity.passwordInput;
                    if (passwordField == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("pass");
                        throw null;
                    }
                    String password = passwordField.getText().toString();
                    Validate validate = Validate.INSTANCE;
                    // The phone check comes before the password check. A non-null message is shown
                    // as a toast and nothing is submitted.
                    String firstError = validate.firstError(validate.phone(phone), validate.password(password, false));
                    if (firstError != null) {
                        int color = UiHelper.colorText;
                        UiHelper.showToast(loginActivity, firstError);
                    } else {
                        // The flag is set before the job starts, so a second tap during the login
                        // stops at the guard above.
                        loginActivity.submitting = true;
                        LinearLayout linearLayout = loginActivity.bodyLayout;
                        if (linearLayout != null) {
                            // The body layout, the busy message, the two result handlers and a
                            // LoginJob holding the trimmed phone and raw password are passed to
                            // runWithBusy.
                            UiUtils.runWithBusy(loginActivity, linearLayout, false, "正在登录…", new LoginResultHandler(loginActivity, 0), new LoginJob(phone, password, null), new LoginResultHandler(loginActivity, 1));
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("body");
                            throw null;
                        }
                    }
                }
                return unit;
            default:
                return unit;
        }
    }
}
