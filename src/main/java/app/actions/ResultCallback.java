/*
 * Acts on a result delivered to invoke, with mode deciding how the three payloads are cast and
 * used; it returns Unit. Mode 0 takes the index picked in FamilyRowAction's choice dialog, looks
 * up that member in the same list and opens a transfer confirmation. Mode 1 turns a StatusResult
 * into a toast for one homework row and reloads progress. Other modes take a BindResult, select
 * the new device in the session and replace the scan screen with the device detail screen.
 */
package app.actions;

import com.talralix.parent.ParentApp;

import android.content.Intent;

import com.talralix.parent.R;
import com.talralix.parent.core.BindResult;
import com.talralix.parent.core.FamilyMember;
import com.talralix.parent.core.HwEnum;
import com.talralix.parent.core.StatusApplied;
import com.talralix.parent.core.StatusRejected;
import com.talralix.parent.core.StatusResult;
import com.talralix.parent.core.TaskRow;
import com.talralix.parent.ui.DeviceDetailActivity;
import com.talralix.parent.ui.FamilyActivity;
import com.talralix.parent.ui.HomeworkTasksActivity;
import com.talralix.parent.ui.bind.ScanResultActivity;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

// 0: transfer target picked, 1: homework status changed, other: device bound.
public final class ResultCallback implements Function1 {
    public final int mode;
    public final Object payload1;
    public final Object payload2;
    public final Object payload3;

    /**
     * Argument order is payload1, payload2, payload3, then mode. Each mode expects specific types
     * in those slots, and a mismatch throws ClassCastException in invoke.
     */
    public ResultCallback(Object p1, Object p2, Object p3, int mode) {
        this.mode = mode;
        this.payload1 = p1;
        this.payload2 = p2;
        this.payload3 = p3;
    }

    @Override
    public final Object invoke(Object result) {
        switch (mode) {
            case 0: {
                int picked = ((Integer)result).intValue();
                final ArrayList others = (ArrayList)payload1;
                final FamilyActivity activity = (FamilyActivity)payload2;
                final Home home = (Home)payload3;

                // picked indexes the same list the dialog names were built from, so it must lie in
                // 0..size-1; otherwise get throws IndexOutOfBoundsException.
                FamilyMember target = (FamilyMember)others.get(picked);
                String question = "转让给「" + target.getNickname() + "」？";
                // No transfer happens here. ActivityAction mode 2 is handed to the confirm dialog
                // with the activity, home and chosen member.
                UiHelper.showConfirmDialog(activity, question, "转让后你不再是创建者：生成邀请码、改家庭名、解散家庭这三件事归对方。", "转让", true, new ActivityAction(activity, home, target, 2));
                return Unit.INSTANCE;
            }
            case 1: {
                HomeworkTasksActivity activity = (HomeworkTasksActivity) payload1;
                String status = (String) payload2;
                TaskRow row = (TaskRow) payload3;
                StatusResult statusResult = (StatusResult)result;

                // The two loops find the first rejected entry and the first applied entry whose
                // task item id equals this row's item id; entries for other rows are ignored.
                StatusRejected rejected = null;
                for (Object element : statusResult.getRejected()) {
                    StatusRejected it = (StatusRejected) element;
                    if (Intrinsics.areEqual(it.getTask_item_id(), row.getItem_id())) {
                        rejected = it;
                        break;
                    }
                }

                StatusApplied applied = null;
                for (Object element : statusResult.getApplied()) {
                    StatusApplied it = (StatusApplied) element;
                    if (Intrinsics.areEqual(it.getTask_item_id(), row.getItem_id())) {
                        applied = it;
                        break;
                    }
                }

                // The order of checks sets precedence: a rejection first, then an applied entry
                // marked deduped, then a notify error, then plain success. For example, a deduped
                // entry with a notify error still shows the already-in-that-status toast.
                if (rejected != null) {
                    String reason = rejected.getReason();
                    UiHelper.showToast(activity, "云端没认出这一项（" + reason + "），刷新一下再看");
                } else if (applied != null && applied.getDeduped()) {
                    String statusLabel = HwEnum.INSTANCE.status(status);
                    UiHelper.showToast(activity, "这一项本来就是「" + statusLabel + "」");
                } else if (statusResult.getNotify_error() != null) {
                    String statusLabel = HwEnum.INSTANCE.status(status);
                    UiHelper.showToast(activity, "已改成「" + statusLabel + "」，但机器当下没连上，它上线后会自己同步");
                } else {
                    String statusLabel = HwEnum.INSTANCE.status(status);
                    UiHelper.showToast(activity, "已改成「" + statusLabel + "」");
                }

                // Progress reloads after every outcome, including a rejection.
                activity.loadProgress();
                return Unit.INSTANCE;
            }
            default: {
                ScanResultActivity activity = (ScanResultActivity) payload1;
                String deviceSN = (String) payload2;
                String deviceDisplayName = (String) payload3;
                BindResult bound = (BindResult)result;

                String message = activity.getString(R.string.unbound_bound);
                UiHelper.showToast(activity, message);

                // The bound device becomes the session's selected device before the detail screen
                // opens.
                ParentApp.instance.getSession().setSelectedDeviceId(bound.getId());

                // An empty name in the bind result falls back to the display name passed as
                // payload3.
                Intent intent = new Intent(activity, DeviceDetailActivity.class)
                    .putExtra("device_id", bound.getId())
                    .putExtra("device_sn", deviceSN)
                    .putExtra("device_name", bound.getName().length() == 0 ? deviceDisplayName : bound.getName());

                activity.startActivity(intent);
                // finish removes the scan result screen, so going back from the detail screen does
                // not return to it.
                activity.finish();
                return Unit.INSTANCE;
            }
        }
    }
}
