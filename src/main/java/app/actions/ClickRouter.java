package app.actions;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.datepicker.n_2;
import com.talralix.parent.ui.LoginActivity;
import com.talralix.parent.ui.RegisterActivity;

import base.HostActivity;
import inputs.ActionHolder;
import inputs.EditTextHolder;
import inputs.PasswordFieldHolder;
import screen.ChildClickAction;

/**
 * One listener shared by many views. kind decides how target is cast, so pairing a kind with the
 * wrong target type throws ClassCastException on click.
 */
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
        // finishes the host. Kind 4 calls n_2.H, 5 clears a field and 6 calls an ActionHolder. Any
        // other kind toggles password visibility.
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    if (kind != 3) {
                        if (kind != 4) {
                            if (kind != 5) {
                                if (kind != 6) {
                                    PasswordFieldHolder passwordField = (PasswordFieldHolder) target;
                                    // With a null editText the click does nothing, and refresh is
                                    // skipped too.
                                    if (passwordField.editText != null) {
                                        // The cursor end is saved before swapping the
                                        // transformation method and put back afterwards, so the
                                        // toggle does not move the caret.
                                        int selectionEnd = passwordField.editText.getSelectionEnd();
                                        TextView field = passwordField.editText;
                                        // A PasswordTransformationMethod means the text is masked.
                                        // Removing it shows plain text; otherwise masking is
                                        // applied again.
                                        if (field != null && field.getTransformationMethod() instanceof PasswordTransformationMethod) {
                                            passwordField.editText.setTransformationMethod(null);
                                        } else {
                                            passwordField.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                                        }

                                        // getSelectionEnd returns -1 when there is no selection,
                                        // so only a real position is restored.
                                        if (selectionEnd >= 0) {
                                            passwordField.editText.setSelection(selectionEnd);
                                        }

                                        passwordField.refresh();
                                    }
                                } else {
                                    ((ActionHolder) target).handleClick();
                                }
                            } else {
                                EditTextHolder clearField = (EditTextHolder) target;
                                if (clearField.editText != null) {
                                    Editable text = clearField.editText.getText();
                                    // getText can return null. The holder is refreshed whether or
                                    // not anything was cleared.
                                    if (text != null) {
                                        text.clear();
                                    }

                                    clearField.refresh();
                                }
                            }
                        } else {
                            ((n_2) target).H();
                            throw null;
                        }
                    } else {
                        ((HostActivity) target).finish();
                    }
                } else {
                    LoginActivity login = (LoginActivity) target;
                    int mode = LoginActivity.DEFAULT_MODE;
                    Context loginContext = login;
                    loginContext.startActivity(new Intent(loginContext, RegisterActivity.class));
                }
            } else {
                ((ChildClickAction) target).invoke();
            }
        } else {
            ((ChildClickAction) target).invoke();
        }
}
}
