/*
 * Forwards a click to MainActivity.selectTab with an index fixed at construction, so each tab view
 * needs its own listener instance.
 */
package app.actions;

import android.view.View;

import com.talralix.parent.ui.MainActivity;

public final class MainTabClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int index;

    public MainTabClickListener(MainActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        activity.selectTab(index);
    }
}
