package app.actions;

import android.content.Context;
import android.content.Intent;

import com.talralix.parent.ui.FamilyActivity;

/** 打开家庭页；有家庭编号时把编号带过去。 */
public final class FamilyLauncher implements e2.a_2 {
    /**
     * Action 0 opens the family page and adds "family_id" only when the Home has one. Any other
     * value always adds home.familyId without checking hasFamilyId.
     */
    public final int action;
    public final h.h_2 host;
    public final Home familyInfo;

    public FamilyLauncher(h.h_2 hostActivity, Home home, int i) {
        this.action = i;
        this.host = hostActivity;
        this.familyInfo = home;
    }

    @Override
    public final Object a() {
        int i = this.action;
        R1.v_2 unit = R1.v_2.a;
        Home home = this.familyInfo;
        Context context = this.host;
        switch (i) {
            case 0:
                Intent intent;
                if (home.hasFamilyId()) {
                    int launchPlaceholder = FamilyActivity.PLACEHOLDER_ZERO;
                    String familyId = home.familyId;
                    f2.h_2.e(familyId, "familyId");
                    // Both branches use the same extra key, "family_id".
                    intent = new Intent(context, FamilyActivity.class).putExtra("family_id", familyId);
                    f2.h_2.d(intent, "putExtra(...)");
                } else {
                    intent = new Intent(context, FamilyActivity.class);
                }
                context.startActivity(intent);
                return unit;
            default:
                int openPlaceholder = FamilyActivity.PLACEHOLDER_ZERO;
                String id = home.familyId;
                f2.h_2.e(id, "familyId");
                Intent openIntent = new Intent(context, FamilyActivity.class).putExtra("family_id", id);
                f2.h_2.d(openIntent, "putExtra(...)");
                context.startActivity(openIntent);
                return unit;
        }
    }
}
