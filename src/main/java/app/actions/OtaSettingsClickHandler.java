/*
 * Runs the two click actions of the OTA settings screen on a given LinearLayout. Index 0 replaces
 * the layout's contents with a spinner and a checking label and launches CheckUpdateAction. Any
 * other index flips the stored auto-upgrade preference and rebuilds the settings views into the
 * same layout.
 */
package app.actions;

import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwnerKt;

import com.talralix.parent.ota.OtaPreferences;
import com.talralix.parent.ui.OtaSettingsActivity;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/// Click actions of [OtaSettingsActivity]: index 0 checks for updates,
/// any other index toggles auto-upgrade and rebuilds the settings.
public final class OtaSettingsClickHandler implements Function0 {
    public final int index;
    public final OtaSettingsActivity activity;
    public final LinearLayout layout;

    public OtaSettingsClickHandler(OtaSettingsActivity activity, LinearLayout layout, int index) {
        this.index = index;
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final Object invoke() {
        int index = this.index;
        Unit unit = Unit.INSTANCE;
        switch (index) {
            case 0: {
                LinearLayout layout = this.layout;
                // Clearing first means the spinner and label are the layout's only children while
                // the check runs.
                layout.removeAllViews();
                // spinner and hint while checking for updates
                OtaSettingsActivity activity = this.activity;
                layout.addView(UiHelper.createSpinner(activity));
                layout.addView(UiHelper.createLabel(activity, "正在检查更新…", 15.0f, UiHelper.colorHint, 16));
                // The check runs in the activity's lifecycleScope, so it is cancelled if the
                // activity is destroyed before it finishes.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CheckUpdateAction(activity, layout, activity, null));
                return unit;
            }
            default: {
                OtaPreferences prefs = activity.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // The preference is read and written in one step. Rebuilding afterwards lets
                // buildSettingsViews show the new value.
                prefs.setAutoUpgrade(!prefs.getAutoUpgrade());
                layout.removeAllViews();
                activity.buildSettingsViews(layout);
                return unit;
            }
        }
    }
}
