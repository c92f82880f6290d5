/*
 * Renders and edits the profile tab. Argument order picks the constructor: layout first gives kind
 * 0, host first gives kind 1. Kind 0 receives a loaded Home and fills the page with an account
 * section, an app section and a logout button. Kind 1 receives a typed nickname, validates it, and
 * saves it under a busy state.
 */
package app.actions;

import android.widget.LinearLayout;

import com.talralix.parent.core.Parent;
import com.talralix.parent.core.Validate;

import base.HostActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import app.schema.RenderFunction;
import screen.SheetBuilder;

public final class ProfilePageHandler implements Function1 {
    public final int kind;
    public final LinearLayout layout;
    public final HostActivity host;
    public final SheetBuilder sheet;

    /**
     * Host first selects kind 1, the nickname save path.
     */
    public ProfilePageHandler(HostActivity host, LinearLayout layout, SheetBuilder sheet) {
        kind = 1;
        this.host = host;
        this.layout = layout;
        this.sheet = sheet;
    }

    /**
     * Layout first selects kind 0, the page render path that MainMenuAction builds.
     */
    public ProfilePageHandler(LinearLayout layout, HostActivity host, SheetBuilder sheet) {
        kind = 0;
        this.layout = layout;
        this.host = host;
        this.sheet = sheet;
    }

    @Override
    public final Object invoke(Object input) {
        int kind = this.kind;
        LinearLayout page = this.layout;
        HostActivity host = this.host;
        Unit unit = Unit.INSTANCE;

        switch (kind) {
            case 0: {
                Home home = (Home) input;
                Intrinsics.checkNotNullParameter(home, "home");
                LinearLayout accountSection = UiHelper.addSection(page, true);
                Parent parent = home.parent;
                String nick = parent.getNickname();
                // An empty nickname is shown as a placeholder label rather than a blank value.
                if (nick.length() == 0) {
                    nick = "没填";
                }
                // Rows with a tap action pass 24 as the last argument and rows without one pass
                // 48; the nickname row's action gets the home, page and sheet.
                UiHelper.addSettingRowWithDefaults(accountSection, "昵称", nick, false, 0, new FormSubmitAction(host, home, page, sheet, 0), 24);
                UiHelper.addSettingRowWithDefaults(accountSection, "手机号", parent.getPhone(), false, 0, null, 48);
                String familyLabel = host.getString(2131624145);
                Intrinsics.checkNotNullExpressionValue(familyLabel, "getString(...)");
                // Three cases apply: with no family id the value is a not-joined label, an empty
                // family name gives an unnamed label, and otherwise the family name is shown.
                String familyValue = !home.hasFamilyId() ? "未加入" : (home.familyName.length() == 0 ? "未命名家庭" : home.familyName);
                UiHelper.addSettingRowWithDefaults(accountSection, familyLabel, familyValue, false, 0, new FamilyLauncher(host, home, 0), 24);
                // The value is built from list sizes; for example, 2 children and 1 device gives
                // "2 个孩子 · 1 台设备".
                UiHelper.addSettingRowWithDefaults(accountSection, "学习与使用", home.children.size() + " 个孩子 · " + home.devices.size() + " 台设备", false, 0, null, 48);
                UiHelper.removeLastDivider(accountSection);

                LinearLayout appSection = UiHelper.addSection(page, true);
                String serverLabel = host.getString(2131624148);
                Intrinsics.checkNotNullExpressionValue(serverLabel, "getString(...)");
                UiHelper.addSettingRowWithDefaults(appSection, serverLabel, "http://server.example:6802", false, 0, null, 48);

                String versionLabel = host.getString(2131624149);
                Intrinsics.checkNotNullExpressionValue(versionLabel, "getString(...)");
                UiHelper.addSettingRowWithDefaults(appSection, versionLabel, "正式版 1.0.2", false, 0, null, 48);

                String otaLabel = host.getString(2131624147);
                Intrinsics.checkNotNullExpressionValue(otaLabel, "getString(...)");
                // The OTA and about rows run SettingsMenuAction kinds 6 and 7, which start
                // OtaSettingsActivity and show the about alert.
                UiHelper.addSettingRowWithDefaults(appSection, otaLabel, "", false, 0, new SettingsMenuAction(host, 6), 24);

                String aboutLabel = host.getString(2131624142);
                Intrinsics.checkNotNullExpressionValue(aboutLabel, "getString(...)");
                UiHelper.addSettingRowWithDefaults(appSection, aboutLabel, "", false, 0, new SettingsMenuAction(host, 7), 24);

                UiHelper.removeLastDivider(appSection);

                String logout = host.getString(2131623973);
                Intrinsics.checkNotNullExpressionValue(logout, "getString(...)");
                // Logout goes through SettingsMenuAction kind 8, which asks for confirmation
                // before kind 9 logs out.
                UiHelper.addButton(page, logout, false, new SettingsMenuAction(host, 8));
                return unit;
            }

            default: {
                String nick = (String) input;
                Intrinsics.checkNotNullParameter(nick, "n");
                // A non-null result from the check is shown as a toast and stops the save.
                String error = Validate.INSTANCE.nickname(nick, true);
                if (error != null) {
                    UiHelper.showToast(host, error);
                } else {
                    // A new save task is built for each submit, carrying the nickname exactly as
                    // entered.
                    NicknameSaveTask block = new NicknameSaveTask(nick, null);
                    RenderFunction callback = new RenderFunction(4, sheet);
                    // The save runs under a busy state labelled "保存中…". RenderFunction kind 4,
                    // built with the sheet, receives the result.
                    UiUtils.showBusy(host, page, false, "保存中…", null, block, callback, 8);
                }
                return unit;
            }
        }
    }
}
