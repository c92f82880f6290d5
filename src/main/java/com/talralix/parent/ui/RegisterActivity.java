/*
 * Builds the parent sign-up form on a blank white page: a title, a hint on the order of family
 * setup, nickname, phone and password rows, and a register button. The three inputs stay local to
 * onCreate and go straight to a FormSubmitAction built with code 1, so that action, not this
 * activity, receives them.
 */
package com.talralix.parent.ui;

import app.actions.FormSubmitAction;
import app.actions.UiUtils;
import app.actions.UiHelper;

import app.actions.UiHelper.LayoutHolder;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.HostActivity;

import com.talralix.parent.R;

public final class RegisterActivity extends HostActivity {
    public boolean pending;
    public LinearLayout bodyLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int white = UiHelper.colorWhite;
        LayoutHolder page = UiHelper.createBlankPage(this, white);
        bodyLayout = page.body;
        // page.view is the page root and page.body the inner column that holds the rows. Only the
        // root becomes the content view.
        setContentView((View) page.view);

        LinearLayout layout = bodyLayout;

        TextView title = new TextView(this);
        title.setText("创建家长账号");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        title.setTextColor(UiHelper.colorText);
        // The 20 dp side padding lines the title up with the hint below, which uses the same side
        // padding. The 6 dp bottom padding keeps the two close together.
        title.setPadding(UiHelper.dpToPx(title.getContext(), 20), UiHelper.dpToPx(title.getContext(), 32),
                UiHelper.dpToPx(title.getContext(), 20), UiHelper.dpToPx(title.getContext(), 6));
        title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(title);

        TextView hint = new TextView(this);
        hint.setText("注册后先「创建家庭」，再扫学习机上的二维码把设备放进家庭");
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hint.setTextColor(UiHelper.colorHint);
        hint.setPadding(UiHelper.dpToPx(hint.getContext(), 20), 0, UiHelper.dpToPx(hint.getContext(), 20), UiHelper.dpToPx(hint.getContext(), 24));
        hint.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(hint);

        EditText nicknameInput = UiUtils.addEditRow(this, layout, "昵称", "孩子看到的名字", null, 32, 56);
        EditText phoneInput = UiUtils.addEditRow(this, layout, "手机号", "请输入手机号", null, 20, 24);
        // The phone and password rows use the same numeric arguments as the login screen; the
        // nickname row has its own, 32 and 56.
        EditText passwordInput = UiUtils.addEditRow(this, layout, "密码", "至少 6 位", null, 64, 40);

        // The inputs are passed in the order nickname, phone, password. FormSubmitAction receives
        // the EditText objects, not their text, which is still empty when the button is built.
        UiHelper.addButton(layout, getString(R.string.do_register), true,
                new FormSubmitAction(this, nicknameInput, phoneInput, passwordInput, 1));
    }
}
