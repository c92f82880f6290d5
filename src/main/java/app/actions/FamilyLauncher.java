/*
 * Opens FamilyActivity from the host activity and returns Unit, so it can be handed around as a
 * no-argument callback. With action 0 the family_id extra is added only when the Home reports a
 * family id. Any other action always adds it.
 */
package app.actions;

import android.content.Context;
import android.content.Intent;

import com.talralix.parent.ui.FamilyActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/** 打开家庭页；有家庭编号时把编号带过去。 */
public final class FamilyLauncher implements Function0 {
    /**
     * Chooses the branch in invoke: 0 checks hasFamilyId before adding the extra, and every other
     * value skips that check.
     */
    public final int action;
    public final base.HostActivity host;
    public final Home home;

    public FamilyLauncher(base.HostActivity host, Home home, int action) {
        this.action = action;
        this.host = host;
        this.home = home;
    }

    @Override
    public final Object invoke() {
        int action = this.action;
        Unit unit = Unit.INSTANCE;
        Home home = this.home;
        // The host serves as the Context for building the Intent and for starting it.
        Context context = this.host;
        switch (action) {
            case 0:
                Intent intent;
                if (home.hasFamilyId()) {
                    String familyId = home.familyId;
                    // checkNotNullParameter throws if familyId is null, so a null value never
                    // reaches putExtra.
                    Intrinsics.checkNotNullParameter(familyId, "familyId");
                    intent = new Intent(context, FamilyActivity.class).putExtra("family_id", familyId);
                    Intrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");
                } else {
                    // Without a family id the page opens with no extra at all.
                    intent = new Intent(context, FamilyActivity.class);
                }
                context.startActivity(intent);
                return unit;
            default:
                // This branch reads familyId without asking hasFamilyId, so it relies on the Home
                // already holding an id; a null familyId throws at the next check before any
                // activity starts.
                String familyId = home.familyId;
                Intrinsics.checkNotNullParameter(familyId, "familyId");
                Intent openIntent = new Intent(context, FamilyActivity.class).putExtra("family_id", familyId);
                Intrinsics.checkNotNullExpressionValue(openIntent, "putExtra(...)");
                context.startActivity(openIntent);
                return unit;
        }
    }
}
