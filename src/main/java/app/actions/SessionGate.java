/*
 * Fills a sheet's body with a hint card and two buttons. The first button runs SettingsMenuAction
 * kind 1. The second opens an input dialog whose trimmed text goes to ScreenBuilder kind 1 for the
 * same sheet.
 */
package app.actions;

import android.widget.LinearLayout;

import base.HostActivity;
import screen.SheetBuilder;

/** The panel of a tab whose user has no family yet: create one, or join one by invite code. */
public final class SessionGate {
    private SessionGate() {}

    public static void requireLogin(HostActivity host, SheetBuilder sheet) {
        LinearLayout container = sheet.body;
        // The hint goes inside this card, while both buttons go straight into the body below it.
        LinearLayout section = UiHelper.addSection(container, true);
        UiHelper.addHintText(section, "还没有家庭：创建一个家庭，或者用家人给的邀请码加入。");
        UiHelper.addButton(container, "创建家庭", true, new SettingsMenuAction(host, 1));
        UiHelper.addButton(container, "加入家庭", false, () -> {
            UiHelper.showInputDialog(host, "加入家庭", "10 位邀请码", null, 0, new ScreenBuilder(host, sheet, 1), 56);
            return kotlin.Unit.INSTANCE;
        });
    }
}
