/*
 * Holds one of two actions on a HomeworkTasksActivity, picked by kind, and runs it when invoked as
 * a no-argument Kotlin function, always returning Unit.
 */
package app.actions;

import android.content.Intent;

import com.talralix.parent.ui.HomeworkDraftActivity;
import com.talralix.parent.ui.HomeworkTasksActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class HomeworkDraftAction implements Function0 {
    public final int kind;
    public final HomeworkTasksActivity activity;

    public HomeworkDraftAction(HomeworkTasksActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Object unit = Unit.INSTANCE;
        HomeworkTasksActivity activity = this.activity;
        switch (kind) {
            case 0: {
                activity.loadProgress();
                break;
            }
            // Any kind other than 0 opens the draft screen for the activity's current homework and
            // device.
            default: {
                String homeworkId = activity.homeworkId;
                String deviceSn = activity.deviceSn;
                // Both ids are checked before the intent is built, so a null id throws here and is
                // never sent to HomeworkDraftActivity.
                Intrinsics.checkNotNullParameter(homeworkId, "homeworkId");
                Intrinsics.checkNotNullParameter(deviceSn, "deviceSn");
                // The extras use the keys homework_id and device_sn, which the receiving screen
                // has to read by those exact names.
                Intent intent = new Intent(activity, HomeworkDraftActivity.class).putExtra("homework_id", homeworkId).putExtra("device_sn", deviceSn);
                Intrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");
                activity.startActivity(intent);
                break;
            }
        }

        return unit;
    }
}
