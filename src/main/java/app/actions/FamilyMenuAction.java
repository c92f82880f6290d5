/*
 * Runs the no-argument actions of the family page, chosen by action. They either start work behind
 * a busy overlay, open an input or confirm dialog, or open the child editor. Results and typed
 * input go to FamilyPageAction on the same activity, which validates input, toasts and reloads.
 * The default branch builds a second FamilyMenuAction with action 0, so leaving from that branch
 * always passes through a confirm dialog first.
 */
package app.actions;

import android.widget.LinearLayout;

import com.talralix.parent.R;
import com.talralix.parent.ui.ChildEditActivity;
import com.talralix.parent.ui.FamilyActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/** 家庭页的无参回调：退出家庭、创建/加入家庭的输入框、新建孩子档案、确认退出。 */
public final class FamilyMenuAction implements Function0 {
    public final int action;
    public final FamilyActivity activity;

    public FamilyMenuAction(FamilyActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        int action = this.action;
        Unit unit = Unit.INSTANCE;
        FamilyActivity familyActivity = this.activity;
        switch (action) {
            case 0:
                // body is a late-set field of the activity; reading it before the activity assigns
                // it throws UninitializedPropertyAccessException.
                LinearLayout body = familyActivity.body;
                if (body == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("body");
                    throw null;
                }
                // When LeaveFamilyTask completes, its result goes to FamilyPageAction 6, which
                // shows a toast and calls loadList.
                UiUtils.showBusy(familyActivity, body, false, "处理中…", null, new LeaveFamilyTask(1, null), new FamilyPageAction(familyActivity, 6), 8);
                return unit;
            case 1:
                String createTitle = familyActivity.getString(R.string.family_create);
                Intrinsics.checkNotNullExpressionValue(createTitle, "getString(...)");
                // The typed name goes to FamilyPageAction 3, which checks it with Validate.name
                // before anything is sent.
                UiHelper.showInputDialog(familyActivity, createTitle, "家庭名，如「张家」", null, 64, new FamilyPageAction(familyActivity, 3), 24);
                return unit;
            case 2:
                String joinTitle = familyActivity.getString(R.string.family_join);
                Intrinsics.checkNotNullExpressionValue(joinTitle, "getString(...)");
                // The typed code goes to FamilyPageAction 2, which checks it with
                // Validate.inviteCode before joining.
                UiHelper.showInputDialog(familyActivity, joinTitle, "10 位邀请码", null, 0, new FamilyPageAction(familyActivity, 2), 56);
                return unit;
            case 3:
                // null is passed as the child; the empty children row on the family page calls
                // this branch.
                familyActivity.startActivity(ChildEditActivity.createIntent(familyActivity, null));
                return unit;
            default:
                String leaveTitle = familyActivity.getString(R.string.family_leave);
                Intrinsics.checkNotNullExpressionValue(leaveTitle, "getString(...)");
                // Confirming calls FamilyMenuAction 0, which runs the leave task; cancelling does
                // nothing here.
                UiHelper.showConfirmDialog(familyActivity, leaveTitle, "退出后这台账号看不到家里的设备，重新加入要再要一次邀请码。", "退出", true, new FamilyMenuAction(familyActivity, 0));
                return unit;
        }
    }
}
