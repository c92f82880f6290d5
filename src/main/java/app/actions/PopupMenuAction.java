/*
 * Shows a popup menu anchored to a sheet's menu button when invoked. Kind 0 adds the device
 * sheet's two items and any other kind adds the homework sheet's two items. Each menu passes picks
 * to a MenuItemNavigator of the same kind.
 */
package app.actions;

import android.widget.PopupMenu;

import com.talralix.parent.ui.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import screen.SheetBuilder;

public final class PopupMenuAction implements Function0 {
    public final int kind;
    public final SheetBuilder builder;

    public PopupMenuAction(SheetBuilder builder, int kind) {
        this.kind = kind;
        this.builder = builder;
    }

    @Override
    public final Object invoke() {
        Object unit;
        unit = Unit.INSTANCE;
        switch (kind) {
            case 0:
                SheetBuilder sheet = builder;
                final MainActivity activity = sheet.activity;
                PopupMenu menu = new PopupMenu(activity, sheet.menuButton);

                // Item ids 1 and 2 are what MenuItemNavigator tests, so changing them changes
                // where each item leads; the third argument sets display order.
                menu.getMenu().add(0, 1, 0, 2131623978);
                menu.getMenu().add(0, 2, 1, 2131623969);
                menu.setOnMenuItemClickListener(new MenuItemNavigator(activity, 0));
                menu.show();
                return unit;

            default:
                SheetBuilder sheet2 = builder;
                final MainActivity activity2 = sheet2.activity;
                PopupMenu menu2 = new PopupMenu(activity2, sheet2.menuButton);

                menu2.getMenu().add(0, 1, 0, "拍作业本");
                menu2.getMenu().add(0, 2, 1, "打字布置");
                menu2.setOnMenuItemClickListener(new MenuItemNavigator(activity2, 1));
                menu2.show();
                return unit;
        }
    }
}
