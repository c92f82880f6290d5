/*
 * Shows the family page. SessionSyncer loads it under a busy view and passes the result to
 * FamilyPageAction. loadList empties the body before each load. onCreate does the first load.
 * onResume reloads only on later resumes, so a return from another page, such as the child editor,
 * shows current data.
 */
package com.talralix.parent.ui;

import app.actions.FamilyPageAction;
import app.actions.SessionSyncer;
import app.actions.UiUtils;
import app.actions.UiHelper;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import base.HostActivity;

public final class FamilyActivity extends HostActivity {
    public LinearLayout body;
    public UiHelper.LayoutHolder layoutHolder;
    /**
     * False until the end of the first onResume, then stays true.
     */
    private boolean shown;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        if (intent != null) {
            intent.getStringExtra("family_id");
        }
        String title = getString(2131624169);
        UiHelper.LayoutHolder binding = UiHelper.createPage(this, title, 28);
        this.layoutHolder = binding;
        // Kept in a field so loadList can clear and refill the same container later.
        LinearLayout pageBody = binding.content;
        this.body = pageBody;
        loadList();
    }

    public final void loadList() {
        LinearLayout linearLayout = this.body;
        // Emptied so each reload starts from a blank body rather than adding to the old content.
        linearLayout.removeAllViews();
        LinearLayout content = this.body;
        UiUtils.showBusy(this, content, false, null, null, new SessionSyncer(1, null), new FamilyPageAction(this, 0), 14);
    }

    /** Back from the child editor (or any page): reload, so added, saved or deleted children show. */
    @Override
    public final void onResume() {
        super.onResume();
        // The first resume follows onCreate's own load.
        if (shown) {
            loadList();
        }
        // Set after the check, so the very first resume never reloads.
        shown = true;
    }

}
