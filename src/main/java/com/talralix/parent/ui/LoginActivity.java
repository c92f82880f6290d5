/*
 * Builds the sign-in screen in code, without a layout resource: a white scroll view wraps one
 * vertical column that gets, top to bottom, the app name, a tagline, phone and password rows, a
 * login button and a register link. The column and both inputs are kept in fields. The login
 * button and the register link each get their own action object, built with this activity and the
 * code 2.
 */
package com.talralix.parent.ui;

import app.actions.ClickRouter;
import app.actions.UiUtils;
import app.actions.UiHelper;
import app.schema.ValidatingCallable;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import base.HostActivity;

import com.talralix.parent.R;

public final class LoginActivity extends HostActivity {

    /**
     * Filled once in onCreate from the rows UiUtils builds, so they are null until onCreate has
     * run.
     */
    public EditText phoneInput;
    public EditText passwordInput;
    public boolean submitting;
    public LinearLayout bodyLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(Color.WHITE);
        // Fill viewport makes the column at least as tall as the visible area when the form is
        // shorter than the screen.
        scrollView.setFillViewport(true);

        LinearLayout body = new LinearLayout(this);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Only top padding is set, 96 dp, which pushes the title down from the top edge; the sides
        // and bottom stay 0.
        body.setPadding(0, UiHelper.dpToPx(body.getContext(), 96), 0, 0);
        bodyLayout = body;
        scrollView.addView(body);
        setContentView(scrollView);

        TextView title = new TextView(this);
        title.setText(getString(R.string.app_name));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        title.setTextColor(UiHelper.colorText);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER);
        title.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        body.addView(title);

        TextView subtitle = new TextView(this);
        subtitle.setText("看住孩子那块屏");
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        subtitle.setTextColor(UiHelper.colorHint);
        subtitle.setGravity(Gravity.CENTER);
        // 8 dp above the tagline separates it from the title, and 48 dp below leaves the gap
        // before the phone row.
        subtitle.setPadding(0, UiHelper.dpToPx(subtitle.getContext(), 8), 0,
                UiHelper.dpToPx(subtitle.getContext(), 48));
        subtitle.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        body.addView(subtitle);

        // The phone and password rows use the same label, hint and numeric arguments as the
        // matching rows on the register screen.
        phoneInput = UiUtils.addEditRow(this, body, "手机号", "请输入手机号", null, 20, 24);
        passwordInput = UiUtils.addEditRow(this, body, "密码", "请输入密码", null, 64, 40);

        // The flag true and a ValidatingCallable holding this activity go straight to
        // UiHelper.addButton, which places the button after the password row.
        UiHelper.addButton(body, getString(R.string.login), true, new ValidatingCallable(2, this));

        TextView register = new TextView(this);
        register.setText(getString(R.string.do_register));
        register.setTextColor(UiHelper.colorLink);
        register.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        register.setGravity(Gravity.CENTER);
        register.setPadding(0, UiHelper.dpToPx(register.getContext(), 8), 0,
                UiHelper.dpToPx(register.getContext(), 8));
        register.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Making the full-width text view clickable lets the ClickRouter receive taps anywhere on
        // the line; it is built with the same code 2 and this activity.
        register.setClickable(true);
        register.setOnClickListener(new ClickRouter(2, this));
        body.addView(register);

        if (!"正式版".contains("正式")) {
            TextView mockHint = new TextView(this);
            mockHint.setText("正式版 · http://api.example:6802");
            mockHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mockHint.setTextColor(UiHelper.colorHint);
            mockHint.setGravity(Gravity.CENTER);
            mockHint.setPadding(0, UiHelper.dpToPx(mockHint.getContext(), 40), 0,
                    UiHelper.dpToPx(mockHint.getContext(), 16));
            mockHint.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            body.addView(mockHint);
        }
    }
}
