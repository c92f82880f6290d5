/*
 * Drives the page shown after a scan, and builds everything inside one LinearLayout body that
 * onCreate creates. onCreate resolves the raw text and parses it through QrPayload into a
 * ScanTarget. It then renders one of four states: a login prompt, a bind form, an immediate join
 * attempt, or the manual serial form built by showManualInput. bindDevice checks the device name
 * and hands the serial and name to a BindDeviceTask through UiUtils.showBusy. showManualInput and
 * bindDevice both read body, so they work only after onCreate has set it.
 */
package com.talralix.parent.ui.bind;

import com.talralix.parent.ParentApp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.actions.ActivityAction;
import app.actions.ResultCallback;
import app.actions.UiHelper;
import app.actions.UiUtils;

import setup.BindDeviceTask;
import app.bind.ClickAction;
import setup.JoinFamilyTask;


import app.schema.RenderFunction;

import com.talralix.parent.R;
import com.talralix.parent.core.QrPayload;
import com.talralix.parent.core.ScanTarget;

import base.HostActivity;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * 扫码结果页：解析扫到的载荷 → 绑定设备 / 加入家庭 / 手输序列号。
 * 载荷取自 intent 的 data，没有时取 "raw_payload" extra；未登录时把这次扫码暂存并引导去登录。
 */
public final class ScanResultActivity extends HostActivity {
    /**
     * Each read of this field checks for null and throws UninitializedPropertyAccessException if
     * onCreate has not yet assigned it.
     */
    public LinearLayout body;

    /** 本次扫到的目标：绑定（Bind）、邀请加入（Join）或未知（Unknown）。 */
    public ScanTarget target = new ScanTarget.Unknown("");

    /**
     * Rebuilds body as a manual form: heading, hint, serial field, name field and bind button.
     * onCreate calls it for an Unknown target.
     */
    public final void showManualInput() {
        int sidePadding = 20;
        ViewGroup body = this.body;
        if (body == null) {
            Intrinsics.throwUninitializedPropertyAccessException("body");
            throw null;
        }
        // Clearing first makes a call from an already-rendered page replace its content instead of
        // appending below it.
        body.removeAllViews();
        ViewGroup contentLayout = this.body;
        if (contentLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("body");
            throw null;
        }
        contentLayout.addView(
            UiHelper.createLabel(this, "输入学习机上的序列号", 17f, UiHelper.colorText, 32)
        );

        ViewGroup hintBody = this.body;
        if (hintBody == null) {
            Intrinsics.throwUninitializedPropertyAccessException("body");
            throw null;
        }

        TextView hint = UiHelper.createLabel(this, "在设备「设置 → 关于」或激活页二维码下方能看到，形如 iot_xxxxxxxxxxxx_xxxxxxxxxxxx", 13.0F, UiHelper.colorHint, 48);

        hint.setPadding(UiHelper.dpToPx(this, sidePadding), UiHelper.dpToPx(this, 6), UiHelper.dpToPx(this, sidePadding), UiHelper.dpToPx(this, 12));

        hintBody.addView(hint);

        LinearLayout snBody = this.body;
        if (snBody == null) {
            Intrinsics.throwUninitializedPropertyAccessException("body");
            throw null;
        }

        // The serial row passes null where the name row below passes a preset value.
        EditText snField = UiUtils.addEditRow(this, snBody, "序列号", "iot_…", null, 64, 56);

        LinearLayout nameBody = this.body;
        if (nameBody == null) {
            Intrinsics.throwUninitializedPropertyAccessException("body");
            throw null;
        }

        EditText nameField = UiUtils.addEditRow(this, nameBody, "设备名称", "如「小宝的机器」", "小书童学习机", 64, 48);

        LinearLayout buttonBody = this.body;
        if (buttonBody == null) {
            Intrinsics.throwUninitializedPropertyAccessException("body");
            throw null;
        }

        String bindText = this.getString(R.string.action_bind);
        Intrinsics.checkNotNullExpressionValue(bindText, "getString(...)");

        // The action receives the two EditText objects rather than their text, so it can read
        // whatever the user has typed when the button is tapped.
        UiHelper.addButton(buttonBody, bindText, true, new ActivityAction(snField, this, nameField, 5));
    }

    /**
     * Only the name is checked. For example, "  客厅机 " trims to "客厅机", while an all-blank name
     * trims to empty, shows a toast and returns before any task starts. The sn value goes on
     * exactly as received.
     */
    public final void bindDevice(String sn, EditText nameField) {
        String name = StringsKt.trim(nameField.getText().toString()).toString();
        if (name.length() == 0) {
            UiHelper.showToast(this, "给设备起个名字");
            return;
        }

        LinearLayout busyBody = this.body;
        if (busyBody == null) {
            Intrinsics.throwUninitializedPropertyAccessException("body");
            throw null;
        }
        // showBusy runs the BindDeviceTask with the trimmed name, and the outcome goes to a
        // ResultCallback carrying this activity, the serial and the name.
        UiUtils.showBusy(this, busyBody, false, "正在绑定…", null, new BindDeviceTask(sn, name, null),
            new ResultCallback(this, sn, name, 2), 10);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        int sidePadding = 24;
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        Uri data;
        String raw;
        // Intent data wins when it is present and non-empty; for example, data "abc" is used even
        // when raw_payload is also set. A missing data Uri and an empty one both fall through to
        // the extra.
        if (intent != null && (data = intent.getData()) != null) {
            raw = data.toString();
        } else {
            raw = null;
        }
        if (raw == null) {
            raw = "";
        }
        if (raw.length() == 0) {
            Intent extrasIntent = this.getIntent();
            if (extrasIntent != null) {
                raw = extrasIntent.getStringExtra("raw_payload");
            } else {
                raw = null;
            }
            // A missing extra becomes "", so raw is never null past this point.
            if (raw == null) {
                raw = "";
            }
        }

        String title = this.getString(R.string.scan_result_title);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // body is assigned on every path before the login check, so both the login prompt and the
        // scan branches can add to it.
        this.body = UiHelper.createPageLayout(this, title, 24).body;
        // Empty input skips the parser and becomes Unknown(""), which leads to the manual form.
        if (raw.length() == 0) {
            this.target = new ScanTarget.Unknown("");
        } else {
            this.target = QrPayload.INSTANCE.parse(raw);
        }

        if (!ParentApp.instance.getSession().getLoggedIn()) {
            // The raw text is stored as resolved, even when it is empty. The branch returns after
            // adding the login button, so a signed-out user sees no bind or join controls.
            ParentApp.instance.getSession().setPendingScan(raw);

            TextView loginView = UiHelper.createLabel(
                    this,
                    "登录后才能添加设备",
                    16.0F,
                    UiHelper.colorText,
                    16
            );

            loginView.setPadding(
                    UiHelper.dpToPx(this, sidePadding),
                    UiHelper.dpToPx(this, 40),
                    UiHelper.dpToPx(this, sidePadding),
                    0
            );

            ViewGroup loginBody = this.body;
            if (loginBody == null) {
                Intrinsics.throwUninitializedPropertyAccessException("body");
                throw null;
            }

            loginBody.addView(loginView);

            LinearLayout buttonBody = this.body;
            if (buttonBody == null) {
                Intrinsics.throwUninitializedPropertyAccessException("body");
                throw null;
            }

            String loginText = this.getString(R.string.action_go_login);
            Intrinsics.checkNotNullExpressionValue(loginText, "getString(...)");

            UiHelper.addButton(
                    buttonBody,
                    loginText,
                    true,
                    new ClickAction(this, 0)
            );

            return;
        }

        ScanTarget scanned = this.target;
        // Shows the scanned serial in a one-row section, followed by a name field, a bind button,
        // a manual-entry button and a tip. Binding starts only from the bind button, through its
        // ActivityAction.
        if (scanned instanceof ScanTarget.Bind) {
            String sn = ((ScanTarget.Bind) scanned).getSn();
            int tipPadding = 16;
            ViewGroup titleBody = this.body;
            if (titleBody == null) {
                Intrinsics.throwUninitializedPropertyAccessException("body");
                throw null;
            }
            titleBody.addView(UiHelper.createLabel(this, "扫到一台学习机", 17.0F, UiHelper.colorText, 32));

            LinearLayout outer = this.body;
            if (outer == null) {
                Intrinsics.throwUninitializedPropertyAccessException("body");
                throw null;
            }

            LinearLayout section = UiHelper.addSection(outer, true);
            String serialLabel = this.getString(R.string.device_serial);
            Intrinsics.checkNotNullExpressionValue(serialLabel, "getString(...)");
            UiHelper.addSettingRowWithDefaults(section, serialLabel, sn, false, 0, null, 48);
            UiHelper.removeLastDivider(section);

            LinearLayout nameBody = this.body;
            if (nameBody == null) {
                Intrinsics.throwUninitializedPropertyAccessException("body");
                throw null;
            }

            EditText nameEditText = UiUtils.addEditRow(this, nameBody, "设备名称", "如「客厅机」「小宝的机器」", "小书童学习机", 64, 48);

            LinearLayout bindBody = this.body;
            if (bindBody == null) {
                Intrinsics.throwUninitializedPropertyAccessException("body");
                throw null;
            }

            String bindText = this.getString(R.string.action_bind);
            Intrinsics.checkNotNullExpressionValue(bindText, "getString(...)");
            // This ActivityAction gets the scanned sn string directly, while the manual form's
            // action gets the serial EditText instead.
            UiHelper.addButton(bindBody, bindText, true, new ActivityAction(this, sn, nameEditText, 4));

            LinearLayout manualBody = this.body;
            if (manualBody == null) {
                Intrinsics.throwUninitializedPropertyAccessException("body");
                throw null;
            }

            UiHelper.addButton(manualBody, "扫错了？手输另一台的序列号", false, new ClickAction(this, 1));
            TextView tipView = UiHelper.createLabel(this, "提示：要先在这台机器的「激活设备」页上停留过，服务器才有它的档案；否则这里会报「设备还没激活」。", 13.0F, UiHelper.colorHint, 48);
            tipView.setPadding(UiHelper.dpToPx(this, tipPadding), UiHelper.dpToPx(this, 8), UiHelper.dpToPx(this, tipPadding), UiHelper.dpToPx(this, tipPadding));

            ViewGroup tipBody = this.body;
            if (tipBody == null) {
                Intrinsics.throwUninitializedPropertyAccessException("body");
                throw null;
            }
            tipBody.addView(tipView);
            return;
        }

        // Unlike the Bind branch, this has no confirm button. As soon as the family id and invite
        // code are shown, showBusy starts a JoinFamilyTask, and its outcome goes to a
        // RenderFunction.
        if (scanned instanceof ScanTarget.Join) {
            ScanTarget.Join join = (ScanTarget.Join) scanned;
            String familyId = join.getFamilyId();
            String inviteCode = join.getInviteCode();

            LinearLayout outer = this.body;
            if (outer == null) {
                Intrinsics.throwUninitializedPropertyAccessException("body");
                throw null;
            }

            LinearLayout section = UiHelper.addSection(outer, true);
            String familyLabel = this.getString(R.string.family_id);
            Intrinsics.checkNotNullExpressionValue(familyLabel, "getString(...)");

            UiHelper.addSettingRowWithDefaults(section, familyLabel, familyId, false, 0, null, 48);

            String inviteLabel = this.getString(R.string.invite_code);
            Intrinsics.checkNotNullExpressionValue(inviteLabel, "getString(...)");

            UiHelper.addSettingRowWithDefaults(section, inviteLabel, inviteCode, false, 0, null, 48);

            // Called once, after both rows have been added.
            UiHelper.removeLastDivider(section);

            LinearLayout busyBody = this.body;
            if (busyBody == null) {
                Intrinsics.throwUninitializedPropertyAccessException("body");
                throw null;
            }

            UiUtils.showBusy(
                    this,
                    busyBody,
                    false,
                    "正在加入…",
                    null,
                    new JoinFamilyTask(familyId, inviteCode, null),
                    new RenderFunction(5, this),
                    8
            );
            return;
        }

        // Any ScanTarget subtype other than Bind, Join or Unknown throws
        // NoWhenBranchMatchedException, so a new subtype fails here until it gets its own branch.
        if (!(scanned instanceof ScanTarget.Unknown)) {
            throw new NoWhenBranchMatchedException();
        }
        // An Unknown target, including one from empty input, ends on the manual serial form.
        this.showManualInput();
    }
}
