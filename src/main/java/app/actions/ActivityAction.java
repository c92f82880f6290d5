/*
 * Carries out one of six screen actions when invoked as a Kotlin Function0, using kind to choose
 * the branch. Each constructor stores a target and two loose values, and invoke casts them back to
 * the types that branch expects. Kinds 0 to 2 hand a task and a follow-up callback to
 * UiUtils.showBusy, on the device detail, host sheet and family screens. Kind 3 opens the OTA
 * channel picker. Kind 4 and the default both end in ScanResultActivity.bindDevice, but only the
 * default first checks a serial typed into a field.
 */
package app.actions;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talralix.parent.core.FamilyMember;
import com.talralix.parent.core.QrPayload;
import com.talralix.parent.ota.OtaPreferences;
import com.talralix.parent.ui.DeviceDetailActivity;
import com.talralix.parent.ui.FamilyActivity;
import com.talralix.parent.ui.OtaSettingsActivity;
import com.talralix.parent.ui.bind.ScanResultActivity;
import app.ui.UiCallback;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import screen.SheetBuilder;

import java.util.List;
import java.util.Locale;

/**
 * One shared action type whose fields mean different things per kind. Each branch casts target,
 * first and second to that kind's own types, so a wrong pairing fails with ClassCastException when
 * invoke() runs.
 */
public final class ActivityAction implements Function0<Unit> {
    /**
     * Branch selector for invoke; values 0 to 4 have their own cases and any other value takes the
     * default serial-check branch.
     */
    public final int kind;
    public final KeyEvent.Callback target;
    public final Object first;
    public final Object second;

    /**
     * General constructor; the caller must give target, first and second the types the chosen kind
     * casts them to in invoke.
     */
    public ActivityAction(KeyEvent.Callback target, Object first, Object second, int kind) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    /**
     * Shortcut for kind 0: the busy panel goes in first and the task function in second, matching
     * the casts in case 0.
     */
    public ActivityAction(DeviceDetailActivity deviceDetailActivity, LinearLayout linearLayout, Function1 actionFunction) {
        this.kind = 0;
        this.target = deviceDetailActivity;
        this.first = linearLayout;
        this.second = actionFunction;
    }

    /**
     * Shortcut for kind 3: the second activity goes in second and the layout in first, which is
     * the order case 3 reads them back.
     */
    public ActivityAction(OtaSettingsActivity otaSettingsActivity, OtaSettingsActivity otaSettingsActivity2, LinearLayout linearLayout) {
        this.kind = 3;
        this.target = otaSettingsActivity;
        this.second = otaSettingsActivity2;
        this.first = linearLayout;
    }

    @Override
    public final Unit invoke() {
        switch (this.kind) {
            case 0: {
                DeviceDetailActivity deviceDetailActivity = (DeviceDetailActivity) this.target;
                LinearLayout linearLayout = (LinearLayout) this.first;
                Function1 actionFunction = (Function1) this.second;
                // Shows the "Submitting…" busy state over the given layout while actionFunction
                // runs, with a DeviceDetailHandler of kind 2 passed as the follow-up.
                UiUtils.showBusy(deviceDetailActivity, linearLayout, false, "提交中…", null, actionFunction, new DeviceDetailHandler(deviceDetailActivity, 2), 8);
                break;
            }
            case 1: {
                base.HostActivity hostActivity = (base.HostActivity) this.target;
                SheetBuilder sheet = (SheetBuilder) this.first;
                Home home = (Home) this.second;
                // The busy state covers only the sheet's body, not the whole host screen;
                // InviteSender gets the home and a null second argument.
                UiUtils.showBusy(hostActivity, sheet.body, false, null, null, new InviteSender(home, null), new ScreenBuilder(sheet, hostActivity, 4), 14);
                break;
            }
            case 2: {
                FamilyActivity familyActivity = (FamilyActivity) this.target;
                Home home = (Home) this.first;
                FamilyMember familyMember = (FamilyMember) this.second;
                LinearLayout body = familyActivity.body;
                // body is a lateinit-style property; reading it before the screen built its layout
                // fails here with an uninitialized-property exception rather than a
                // NullPointerException later.
                if (body == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("body");
                    throw null;
                }
                // Shows "Transferring…" while TransferFamilyAction moves the home to familyMember;
                // UiCallback kind 5 gets the same member.
                UiUtils.showBusy(familyActivity, body, false, "转让中…", null, new TransferFamilyAction(home, familyMember, null), new UiCallback(familyActivity, 5, familyMember), 8);
                break;
            }
            case 3: {
                OtaSettingsActivity otaSettingsActivity = (OtaSettingsActivity) this.target;
                OtaSettingsActivity otaSettingsActivity2 = (OtaSettingsActivity) this.second;
                LinearLayout settingsBody = (LinearLayout) this.first;
                // The order of this list fixes the index below: Stable is 0 and Beta is 1.
                List channels = CollectionsKt.listOf(new String[]{"Stable（稳定版）", "Beta（尝鲜版）"});
                OtaPreferences otaPreferences = otaSettingsActivity2.prefs;
                if (otaPreferences != null) {
                    // Preselects the current channel. A stored "beta" gives index 1; "stable" or
                    // any other value gives 0. The choice goes to UiCallback kind 8 with the
                    // settings layout.
                    UiHelper.showChoiceDialog(otaSettingsActivity, "选择升级通道", channels, Intrinsics.areEqual(otaPreferences.getChannel(), "beta") ? 1 : 0, new UiCallback(otaSettingsActivity2, 8, settingsBody));
                    break;
                } else {
                    // Reached when prefs has not been set yet; the dialog is never shown in that
                    // case.
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
            }
            case 4: {
                ScanResultActivity scanResultActivity = (ScanResultActivity) this.target;
                String sn = (String) this.first;
                EditText nameField = (EditText) this.second;
                // Unlike the default branch, the serial is passed on as given, with no
                // normalizing, format check or lowercasing.
                scanResultActivity.bindDevice(sn, nameField);
                break;
            }
            default: {
                EditText snField = (EditText) this.target;
                ScanResultActivity scanResultActivity = (ScanResultActivity) this.first;
                EditText nameField = (EditText) this.second;
                QrPayload qrPayload = QrPayload.INSTANCE;
                // The raw text from the serial field is normalized before the format check, so the
                // check and the bind both see the same cleaned value.
                String sn = qrPayload.normalizeSn(snField.getText().toString());
                if (!qrPayload.isDeviceSn(sn)) {
                    // A bad serial only shows a format hint toast; nothing is bound and the field
                    // is left as typed.
                    UiHelper.showToast(scanResultActivity, "序列号格式不对：要以 iot_ 开头、两段各 12 位");
                    break;
                } else {
                    // Locale.ROOT keeps lowercasing the same on every device; under some locales,
                    // such as Turkish, "I" would otherwise become a dotless i.
                    String lowerSn = sn.toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(lowerSn, "toLowerCase(...)");
                    scanResultActivity.bindDevice(lowerSn, nameField);
                    break;
                }
            }
        }
        return Unit.INSTANCE;
    }
}
