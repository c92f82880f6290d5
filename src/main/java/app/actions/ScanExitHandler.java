/*
 * Zero-argument exit action for ScanActivity. Kinds 0 and 2 hand off to ScanResultActivity with an
 * empty raw_payload before finishing the scanner; every other kind, including 1, only finishes it.
 */
package app.actions;

import android.content.Intent;

import com.talralix.parent.ui.ScanActivity;
import com.talralix.parent.ui.bind.ScanResultActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ScanExitHandler implements Function0 {
    public final int kind;
    public final ScanActivity activity;

    public ScanExitHandler(ScanActivity scanActivity, int kind) {
        this.kind = kind;
        this.activity = scanActivity;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        ScanActivity scanActivity = this.activity;
        Intent intent;
        if (kind == 0) {
            // Leave the scanner for the result screen with an empty payload
            intent = new Intent(scanActivity, ScanResultActivity.class).putExtra("raw_payload", "");
            Intrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");
            scanActivity.startActivity(intent);
            // Finishing after startActivity takes the scanner off the back stack, so leaving the
            // result screen does not come back to it.
            scanActivity.finish();
        } else if (kind == 1) {
            // Kind 1 does the same as the final else branch.
            scanActivity.finish();
        } else if (kind == 2) {
            intent = new Intent(scanActivity, ScanResultActivity.class).putExtra("raw_payload", "");
            Intrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");
            scanActivity.startActivity(intent);
            scanActivity.finish();
        } else {
            scanActivity.finish();
        }
        return unit;
    }
}
