/*
 * Opens a page for the asset named by the asset_id intent extra. With no id, it shows an error
 * line and stops. Otherwise it passes a FetchAssetAction for that id, and a UiCallback holding the
 * page, to UiUtils.showBusy.
 */
package com.talralix.parent.ui;

import app.actions.FetchAssetAction;
import app.actions.UiUtils;
import app.actions.UiHelper;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import base.HostActivity;

import app.ui.UiCallback;

public final class AssetViewActivity extends HostActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        String extra;
        super.onCreate(bundle);
        Intent intent = getIntent();
        if (intent != null) {
            extra = intent.getStringExtra("asset_id");
        } else {
            extra = null;
        }
        String assetId;
        // A missing intent and a missing extra both lead to the empty id.
        if (extra == null) {
            assetId = "";
        } else {
            assetId = extra;
        }
        UiHelper.LayoutHolder page = UiHelper.createPage(this, "作业本原图", 28);
        LinearLayout content = page.content;
        // The early return skips the fetch, so only the message stays on the page.
        if (assetId.length() == 0) {
            content.addView(UiHelper.makeText(this, "没有原图编号，退回上一页再点一次试试", 15.0f, UiHelper.COLOR_DANGER, 16));
            return;
        }
        UiUtils.showBusy(this, content, true, "正在取原图…", null, new FetchAssetAction(assetId, null), new UiCallback(this, 1, page), 8);
    }
}
