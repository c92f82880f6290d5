package app.schema;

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

/**
 * Picks its action by kind. subject must match the type each case casts to.
 */
public final class ValidatingCallable implements e2.a_2 {
    public final int kind;
    public final Object subject;

    public ValidatingCallable(int i, Object obj) {
        this.kind = i;
        this.subject = obj;
    }

    @Override
    public final Object a() {
        int i = this.kind;
        // Cases 1 and 2 return this unit value, not a computed result.
        R1.v_2 unit = R1.v_2.a;
        Object target = this.subject;
        switch (i) {
            case 0:
                A2.h_2 descriptor = (A2.h_2) target;
                return C2.N_2.d(descriptor, descriptor.j);
            case 1:
                ActivityAction action = (ActivityAction) target;
                int marker = DeviceDetailActivity.marker;
                action.perform();
                return unit;
            case 2:
                LoginActivity loginActivity = (LoginActivity) target;
                // While a login is in flight, a repeated call does nothing.
                if (!loginActivity.submitting) {
                    EditText phoneField = loginActivity.phoneInput;
                    if (phoneField == null) {
                        f2.h_2.j("phone");
                        throw null;
                    }
                    // The phone text goes through m2.m_2.m0 before validation. The password is
                    // taken exactly as typed.
                    String phone = m2.m_2.m0(phoneField.getText().toString()).toString();
                    EditText passwordField = loginActivity.passwordInput;
                    if (passwordField == null) {
                        f2.h_2.j("pass");
                        throw null;
                    }
                    String password = passwordField.getText().toString();
                    Validate validate = Validate.INSTANCE;
                    // Only the first error is shown as a toast, and nothing is submitted.
                    String firstError = validate.firstError(validate.phone(phone), validate.password(password, false));
                    if (firstError != null) {
                        int color = UiHelper.colorText;
                        UiHelper.showToast(loginActivity, firstError);
                    } else {
                        // submitting is set before the busy call starts, so calls during the
                        // request are ignored. It is not reset here.
                        loginActivity.submitting = true;
                        LinearLayout linearLayout = loginActivity.bodyLayout;
                        if (linearLayout != null) {
                            UiUtils.runWithBusy(loginActivity, linearLayout, false, "正在登录…", new LoginResultHandler(loginActivity, 0), new LoginJob(phone, password, null), new LoginResultHandler(loginActivity, 1));
                        } else {
                            f2.h_2.j("body");
                            throw null;
                        }
                    }
                }
                return unit;
            default:
                // subject must be an Object array here.
                return new R1.m_2((Object[]) target);
        }
    }
}
