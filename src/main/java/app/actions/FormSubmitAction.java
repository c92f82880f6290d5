/*
 * Runs one of two no-argument actions. The host and three untyped fields are cast to whatever the
 * chosen branch expects. Action 0 reads a Home, a LinearLayout and a SheetBuilder and opens a
 * nickname dialog filled with the parent's current nickname. Any other action reads the host as a
 * RegisterActivity and the three fields as the nickname, phone and password inputs. It validates
 * them, then starts registration behind a busy overlay. The activity's pending flag makes every
 * further tap a no-op once registration has started.
 */
package app.actions;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function0;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talralix.parent.core.Validate;
import com.talralix.parent.ui.RegisterActivity;

import screen.SheetBuilder;

/** 无参回调：弹出修改昵称的输入框，或校验注册表单后提交注册；校验失败时提示。 */
public final class FormSubmitAction implements Function0<Unit> {
    /**
     * 0 picks the nickname dialog and any other value picks the register submit; the casts in
     * invoke must match what the constructor received.
     */
    public final int action;
    public final base.HostActivity host;
    /**
     * first, view and last are shared by both branches; a value of the wrong type throws
     * ClassCastException when invoke casts it.
     */
    public final Object first;
    public final View view;
    public final Object last;

    public FormSubmitAction(base.HostActivity hostActivity, Object firstArg, View viewArg, Object lastArg, int action) {
        this.action = action;
        this.host = hostActivity;
        this.first = firstArg;
        this.view = viewArg;
        this.last = lastArg;
    }

    @Override
    public final Unit invoke() {
        int action = this.action;
        Unit unit = Unit.INSTANCE;
        Object lastArg = this.last;
        View viewArg = this.view;
        Object firstArg = this.first;
        switch (action) {
            case 0:
                Home home = (Home) firstArg;
                LinearLayout layout = (LinearLayout) viewArg;
                SheetBuilder sheet = (SheetBuilder) lastArg;
                String nickname = home.parent.getNickname();
                // The dialog's result goes to ProfilePageHandler with the same host, layout and
                // sheet, so that handler can update what this page shows.
                UiHelper.showInputDialog(this.host, "修改昵称", "孩子看到的名字", nickname, 32, new ProfilePageHandler(this.host, layout, sheet), 16);
                return unit;
            default:
                RegisterActivity registerActivity = (RegisterActivity) this.host;
                EditText nicknameInput = (EditText) firstArg;
                EditText phoneInput = (EditText) viewArg;
                EditText passwordInput = (EditText) lastArg;
                // While pending is true the tap does nothing at all, not even validation.
                if (!registerActivity.pending) {
                    String nicknameText = StringsKt.trim((CharSequence) nicknameInput.getText().toString()).toString();
                    String phoneText = StringsKt.trim((CharSequence) phoneInput.getText().toString()).toString();
                    // The password is read exactly as typed. The nickname and phone first pass
                    // through trim.
                    String passwordText = passwordInput.getText().toString();
                    Validate validate = Validate.INSTANCE;
                    // Java evaluates all three validators before firstError runs. A non-null
                    // result is shown as a toast, and the form is not sent.
                    String firstError = validate.firstError(validate.nickname(nicknameText, false), validate.phone(phoneText), validate.password(passwordText, true));
                    if (firstError != null) {
                        UiHelper.showToast(registerActivity, firstError);
                    } else {
                        // pending is set before the busy call so that taps during the request are
                        // ignored.
                        registerActivity.pending = true;
                        LinearLayout body = registerActivity.bodyLayout;
                        if (body == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("body");
                            throw null;
                        }
                        // RegisterTask takes phone, password and nickname in that order, which
                        // differs from the validation order. RegisterCallback 0 and 1 sit on
                        // either side of the task in this call.
                        UiUtils.runWithBusy(registerActivity, body, false, "正在注册…", new RegisterCallback(registerActivity, 0), new RegisterTask(phoneText, passwordText, nicknameText, null), new RegisterCallback(registerActivity, 1));
                    }
                }
                return unit;
        }
    }
}
