/*
 * Builds the software-update settings page: a section with the current-version and check-update
 * rows, then an upgrade section whose values come from OtaPreferences, then a closing hint.
 * onCreate must create prefs before buildSettingsViews, because the rows read it while they are
 * being built.
 */
package com.talralix.parent.ui;

import app.actions.OtaSettingsClickHandler;
import app.actions.ActivityAction;
import app.actions.UiHelper;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talralix.parent.ota.OtaPreferences;
import com.talralix.parent.ota.OtaService;

import java.util.Objects;

import base.HostActivity;

public final class OtaSettingsActivity extends HostActivity {
    public OtaPreferences prefs;
    public OtaService service;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new OtaPreferences(this);
        service = new OtaService(this);
        LinearLayout body = UiHelper.createPageLayout(this, "软件更新", 28).body;
        buildSettingsViews(body);
    }

    public final void buildSettingsViews(LinearLayout layout) {
        LinearLayout versionSection = UiHelper.addSection(layout, true);
        // The version row shows fixed text, not a value read at run time.
        UiHelper.addSettingRowWithDefaults(versionSection, "当前版本", "正式版 1.0.2", false, 0, null, 48);
        UiHelper.addSettingRowWithDefaults(versionSection, "检查更新", "", false, 0, new OtaSettingsClickHandler(this, layout, 0), 24);
        // Each section has its final divider removed once all of its rows are in place.
        UiHelper.removeLastDivider(versionSection);

        UiHelper.addHintText(layout, "升级设置");
        LinearLayout upgradeSection = UiHelper.addSection(layout, false);
        UiHelper.addSettingRowWithDefaults(upgradeSection, "自动升级",
                prefs.getAutoUpgrade() ? "开" : "关", false, 0,
                new OtaSettingsClickHandler(this, layout, 1), 24);
        UiHelper.addSettingRowWithDefaults(upgradeSection, "升级通道",
                Objects.equals(prefs.getChannel(), "beta") ? "Beta（尝鲜版）" : "Stable（稳定版）",
                false, 0, new ActivityAction(this, this, layout), 24);
        UiHelper.removeLastDivider(upgradeSection);

        TextView hint = UiHelper.createLabel(this,
                "稳定版经过充分测试，推荐日常使用；\n尝鲜版包含最新功能，但可能不够稳定。",
                13.0f, UiHelper.colorHint, 48);
        hint.setPadding(UiHelper.dpToPx(this, 16), UiHelper.dpToPx(this, 16),
                UiHelper.dpToPx(this, 16), UiHelper.dpToPx(this, 16));
        layout.addView(hint);
    }
}
