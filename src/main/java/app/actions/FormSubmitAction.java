package app.actions;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talralix.parent.core.Validate;
import com.talralix.parent.ui.RegisterActivity;

import app.common.SheetBuilder;

/** 无参回调：弹出修改昵称的输入框，或校验注册表单后提交注册；校验失败时提示。 */
public final class FormSubmitAction implements e2.a_2 {
    /**
     * Action 0 opens the nickname dialog for the Home held in first. Any other value submits the
     * register form, with first, view and last holding the nickname, phone and password inputs.
     */
    public final int action;
    public final h.h_2 host;
    public final Object first;
    public final View view;
    public final Object last;

    public FormSubmitAction(h.h_2 hostActivity, Object firstArg, View viewArg, Object lastArg, int i) {
        this.action = i;
        this.host = hostActivity;
        this.first = firstArg;
        this.view = viewArg;
        this.last = lastArg;
    }

    @Override
    public final Object a() {
        int i = this.action;
        R1.v_2 unit = R1.v_2.a;
        Object lastArg = this.last;
        View viewArg = this.view;
        Object firstArg = this.first;
        switch (i) {
            case 0:
                Home home = (Home) firstArg;
                LinearLayout layout = (LinearLayout) viewArg;
                SheetBuilder sheet = (SheetBuilder) lastArg;
                int textColor = UiHelper.colorText;
                String nickname = home.parent.getNickname();
                UiHelper.showInputDialog(this.host, "修改昵称", "孩子看到的名字", nickname, 32, new EditNicknameAction(this.host, layout, sheet), 16);
                return unit;
            default:
                RegisterActivity registerActivity = (RegisterActivity) this.host;
                EditText nicknameInput = (EditText) firstArg;
                EditText phoneInput = (EditText) viewArg;
                EditText passwordInput = (EditText) lastArg;
                // pending is set before the request starts. While it is set, further taps do
                // nothing, so one form cannot start two registrations.
                if (!registerActivity.pending) {
                    String nicknameText = m2.m_2.m0(nicknameInput.getText().toString()).toString();
                    String phoneText = m2.m_2.m0(phoneInput.getText().toString()).toString();
                    // The password is read exactly as typed. The nickname and phone first pass
                    // through m2.m_2.m0.
                    String passwordText = passwordInput.getText().toString();
                    Validate validate = Validate.INSTANCE;
                    // All three checks run, but only one message is toasted.
                    String firstError = validate.firstError(validate.nickname(nicknameText, false), validate.phone(phoneText), validate.password(passwordText, true));
                    if (firstError != null) {
                        int errorColor = UiHelper.colorText;
                        UiHelper.showToast(registerActivity, firstError);
                    } else {
                        registerActivity.pending = true;
                        LinearLayout body = registerActivity.bodyLayout;
                        if (body == null) {
                            f2.h_2.j("body");
                            throw null;
                        }
                        // pending is set here and never cleared in this class.
                        UiUtils.runWithBusy(registerActivity, body, false, "正在注册…", new RegisterResultAction(registerActivity, 0), new RegisterTask(phoneText, passwordText, nicknameText, null), new RegisterResultAction(registerActivity, 1));
                    }
                }
                return unit;
        }
    }
}
