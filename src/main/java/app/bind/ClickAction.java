/*
 * Serves as a Kotlin Function0, so callers can invoke it like a no-argument lambda; the kind fixed
 * at construction picks which of the scan result page's two buttons it acts for.
 */
package app.bind;

import android.content.Intent;

import com.talralix.parent.ui.LoginActivity;
import com.talralix.parent.ui.bind.ScanResultActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Buttons of the scan result page: kind 0 opens the login page (the scan waits in
 * Session.pendingScan), kind 1 switches the page to manual serial entry.
 */
public final class ClickAction implements Function0<Unit> {
    public final ScanResultActivity activity;
    public final int kind;

    public ClickAction(ScanResultActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Unit invoke() {
        // Any kind other than 0 takes the manual entry branch.
        if (kind == 0) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        } else {
            activity.showManualInput();
        }
        return Unit.INSTANCE;
    }
}
