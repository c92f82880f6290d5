/*
 * One-argument callback for HomeworkDraftActivity that branches on the kind given at construction
 * and always returns Unit. Kind 0 receives a ReparseResult and only restarts recognition; kind 1
 * receives typed text for the estimated minutes, stores it and redraws the draft. Any other kind
 * receives a ConfirmResult and either reports a delivery error inside the page or opens
 * HomeworkTasksActivity for this homework and closes the draft.
 */
package app.actions;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talralix.parent.core.ConfirmResult;
import com.talralix.parent.core.ReparseResult;
import com.talralix.parent.ui.HomeworkDraftActivity;
import com.talralix.parent.ui.HomeworkTasksActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class HomeworkPublishHandler implements Function1 {
    public final int kind;
    public final HomeworkDraftActivity activity;

    public HomeworkPublishHandler(int kind, HomeworkDraftActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        HomeworkDraftActivity homeworkDraftActivity = this.activity;
        if (kind != 0) {
            if (kind == 1) {
                String s = (String) value;
                Intrinsics.checkNotNullParameter(s, "s");
                // Blank input clears estimatedMinutes. Other text is trimmed and passed to
                // toIntOrNull. A null result shows a toast and returns without redrawing, so the
                // previous value stays.
                if (StringsKt.isBlank(s)) {
                    homeworkDraftActivity.estimatedMinutes = null;
                } else {
                    // Example: " 25 " trims to "25" and stores 25, while "2.5" or "abc" give null.
                    Integer minutes = StringsKt.toIntOrNull(StringsKt.trim(s).toString());
                    if (minutes == null) {
                        UiHelper.showToast(homeworkDraftActivity, "要填一个数字");
                        return unit;
                    }
                    homeworkDraftActivity.estimatedMinutes = minutes;
                }
                homeworkDraftActivity.renderDraft();
                return unit;
            }
            ConfirmResult r = (ConfirmResult) value;
            Intrinsics.checkNotNullParameter(r, "r");
            String notifyError = r.getNotify_error();
            // A non-null notify_error keeps the activity open: a red section quotes the error text
            // and a button running HomeworkDraftPageAction kind 1 is added below it, with no toast
            // and no navigation.
            if (notifyError != null) {
                LinearLayout body = homeworkDraftActivity.body;
                if (body == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("body");
                    throw null;
                }
                LinearLayout section = UiHelper.addSection(body, true);
                TextView label = UiHelper.createLabel(homeworkDraftActivity, "作业已经存好了，但这条通知当下没送到设备上（" + notifyError + "）。\n学习机连上网络后会自动补上，不用重新布置一遍。", 15.0F, UiHelper.colorRed, 48);
                // Padding is 18 dp on the left and right and 16 dp on top and bottom, converted to
                // pixels for this activity.
                label.setPadding(UiHelper.dpToPx(homeworkDraftActivity, 18), UiHelper.dpToPx(homeworkDraftActivity, 16), UiHelper.dpToPx(homeworkDraftActivity, 18), UiHelper.dpToPx(homeworkDraftActivity, 16));
                section.addView(label);
                UiHelper.removeLastDivider(section);
                LinearLayout buttonBody = homeworkDraftActivity.body;
                if (buttonBody == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("body");
                    throw null;
                }
                UiHelper.addButton(buttonBody, "去看看投递状态", true, new HomeworkDraftPageAction(1, homeworkDraftActivity));
            } else {
                // On success the toast names the revision from the result. The tasks screen then
                // starts with this homework id and an empty device_sn, and the draft finishes, so
                // going back does not return to it.
                UiHelper.showToast(homeworkDraftActivity, "已下发第 " + r.getRevision() + " 版");
                String homeworkId = homeworkDraftActivity.homeworkId;
                // checkNotNullParameter fails here if homeworkId is null, before any Intent is
                // built.
                Intrinsics.checkNotNullParameter(homeworkId, "homeworkId");
                Intent intent = new Intent(homeworkDraftActivity, HomeworkTasksActivity.class).putExtra("homework_id", homeworkId).putExtra("device_sn", "");
                Intrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");
                homeworkDraftActivity.startActivity(intent);
                homeworkDraftActivity.finish();
            }
            return unit;
        }
        ReparseResult result = (ReparseResult) value;
        Intrinsics.checkNotNullParameter(result, "it");
        // The ReparseResult content is never read; only its null check runs.
        homeworkDraftActivity.startRecognition();
        return unit;
    }
}
