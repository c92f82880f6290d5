/*
 * Handles item picks from the header popups and starts an activity chosen by kind and the picked
 * item id. Every pick is reported as handled.
 */
package app.actions;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.talralix.parent.ui.HomeworkNewActivity;
import com.talralix.parent.ui.ScanActivity;
import com.talralix.parent.ui.bind.ScanResultActivity;

import base.HostActivity;
import kotlin.jvm.internal.Intrinsics;

public final class MenuItemNavigator implements PopupMenu.OnMenuItemClickListener {
    public final int kind;
    public final HostActivity context;

    public MenuItemNavigator(HostActivity context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int kind = this.kind;
        Context context = this.context;
        // Returning true tells PopupMenu the item was consumed, and no path returns false.
        boolean handled = true;

        if (kind != 0) {

            int mode;
            // Item id 1 maps to mode 0 and any other id to mode 1; for example, picking item 2 in
            // the homework popup sends mode 1 to HomeworkNewActivity.
            if (item.getItemId() == 1) {
                mode = 0;
            } else {
                mode = 1;
            }

            Intrinsics.checkNotNullParameter(context, "act");
            Intent intent = (new Intent(context, HomeworkNewActivity.class)).putExtra("mode", mode);
            Intrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");
            context.startActivity(intent);
            return handled;
        } else {
            // For kind 0, id 1 opens the scanner and every other id opens ScanResultActivity with
            // a raw_payload extra.
            if (item.getItemId() == 1) {
                context.startActivity(new Intent(context, ScanActivity.class));
            } else {
                Intrinsics.checkNotNullParameter(context, "act");
                Intent resultIntent = (new Intent(context, ScanResultActivity.class)).putExtra("raw_payload", "");
                Intrinsics.checkNotNullExpressionValue(resultIntent, "putExtra(...)");
                context.startActivity(resultIntent);
            }

            return handled;
        }
    }
}
