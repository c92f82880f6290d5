/*
 * Each construction builds a fresh view tree for one tab and swaps it into MainActivity's page;
 * the tab builder then calls setHeader and adds rows to body.
 */
package screen;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talralix.parent.ui.MainActivity;

import app.actions.UiHelper;
import kotlin.jvm.functions.Function0;

/**
 * One tab page of MainActivity: a header with a title and a menu button over a scrolling body that
 * the tab builders fill. Building it replaces the page shown before.
 */
public final class SheetBuilder {
    public final MainActivity activity;
    public final int tabIndex;
    public final LinearLayout body;
    public final ImageView menuButton;
    public final TextView titleView;

    public SheetBuilder(MainActivity activity, int tabIndex) {
        this.activity = activity;
        this.tabIndex = tabIndex;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(activity);
        header.setGravity(android.view.Gravity.CENTER_VERTICAL);
        int pad = UiHelper.dpToPx(activity, 16);
        // The status bar height on top keeps the title clear of the bar the activity draws under;
        // the sides are 16 dp on the left and 8 dp on the right.
        header.setPadding(pad, UiHelper.statusBarHeight(activity), pad / 2, 0);
        // At least 48 dp of header remains below the status bar; with density 2 and a 50 px status
        // bar the minimum is 50 + 96 = 146 px.
        header.setMinimumHeight(UiHelper.statusBarHeight(activity) + UiHelper.dpToPx(activity, 48));
        titleView = UiHelper.createLabel(activity, "", 18.0F, UiHelper.colorText, 0);
        header.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
        menuButton = new ImageView(activity);
        // Hidden until setHeader receives a nonzero icon; since each build makes a new header, a
        // tab that never sets one shows no button.
        menuButton.setVisibility(View.GONE);
        header.addView(menuButton, new LinearLayout.LayoutParams(UiHelper.dpToPx(activity, 40), UiHelper.dpToPx(activity, 40)));
        root.addView(header);
        body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(body);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
        // activity.page must already exist, which holds only after MainActivity.onCreate has
        // passed its login check; the old tab's views are dropped here.
        activity.page.removeAllViews();
        activity.page.addView(root);
    }

    /** Shows the title and, when iconRes is not 0, a menu button that runs onMenu. */
    public final void setHeader(int iconRes, String title, Function0<?> onMenu) {
        titleView.setText(title);
        if (iconRes != 0) {
            menuButton.setImageResource(iconRes);
            menuButton.setVisibility(View.VISIBLE);
            menuButton.setOnClickListener(v -> onMenu.invoke());
        }
    }
}
