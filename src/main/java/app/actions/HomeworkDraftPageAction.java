/*
 * Carries out one draft-screen action per instance, chosen by the action number. Each action reads
 * or writes fields of the HomeworkDraftActivity, which holds the draft state: deadline, estimated
 * minutes, item list and loaded document. Actions that change that state call renderDraft
 * afterwards so the screen shows it. Actions that need the network hand a suspend job and a
 * HomeworkPublishHandler to UiUtils.showBusy instead of calling the API directly.
 */
package app.actions;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.LinearLayout;

import com.talralix.parent.core.HomeworkDoc;
import com.talralix.parent.core.HwItem;
import com.talralix.parent.ui.HomeworkDraftActivity;
import com.talralix.parent.ui.HomeworkTasksActivity;

import com.talralix.parent.ParentApp;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import kotlinx.serialization.json.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Runs one of the homework draft screen's actions, selected by {@code action}.
 */
public final class HomeworkDraftPageAction implements Function0 {
    public final HomeworkDraftActivity activity;
    public final int action;

    public HomeworkDraftPageAction(int action, HomeworkDraftActivity activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        int selected = action;
        List<String> dateAndTime;
        HomeworkDraftActivity draftActivity = activity;
        Unit unit = Unit.INSTANCE;
        if (selected == 0) {
            Calendar initial = Calendar.getInstance();
            if (draftActivity.deadline != null) {
                // A stored deadline has the form "YYYY-MM-DDTHH:MM:00", as written by
                // DeadlineTimeListener.
                dateAndTime = StringsKt.split(draftActivity.deadline, new String[]{"T"}, false, 0);
            } else {
                dateAndTime = null;
            }
            // A deadline that does not split into exactly two pieces at "T" is treated like no
            // deadline and gets the six-hour default.
            if (dateAndTime != null && dateAndTime.size() == 2) {
                List<String> dateParts = StringsKt.split(dateAndTime.get(0), new String[]{"-"}, false, 0);
                List<String> timeParts = StringsKt.split(dateAndTime.get(1), new String[]{":"}, false, 0);
                // If the pieces don't have this shape, the picker starts at the current time, not
                // six hours ahead. A non-numeric piece makes parseInt throw NumberFormatException.
                if (dateParts.size() == 3 && timeParts.size() >= 2) {
                    // The month is reduced by one because Calendar months are zero-based. Seconds
                    // are reset to 0.
                    initial.set(Integer.parseInt(dateParts.get(0)), Integer.parseInt(dateParts.get(1)) - 1, Integer.parseInt(dateParts.get(2)), Integer.parseInt(timeParts.get(0)), Integer.parseInt(timeParts.get(1)), 0);
                }
            } else {
                // Default due date: six hours from now.
                initial.add(Calendar.HOUR_OF_DAY, 6);
            }
            // The listener gets the same Calendar.
            new DatePickerDialog(draftActivity, new DueDateListener(draftActivity, initial), initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH)).show();
        } else if (selected == 1) {
            String homeworkId = draftActivity.homeworkId;
            // From this path the serial extra is always empty, so only the homework id identifies
            // the homework.
            Intent intent = new Intent(draftActivity, HomeworkTasksActivity.class).putExtra("homework_id", homeworkId).putExtra("device_sn", "");
            draftActivity.startActivity(intent);
            // Finishing the draft screen means Back from the task list does not return to it.
            draftActivity.finish();
        } else if (selected == 2) {
            // After clearing, the next deadline pick defaults to six hours ahead again.
            draftActivity.deadline = null;
            draftActivity.renderDraft();
        } else if (selected == 3) {
            Integer currentValue = draftActivity.estimatedMinutes;
            String current = null;
            if (currentValue != null) {
                current = String.valueOf(currentValue.intValue());
            }
            // With no estimate, the dialog opens with an empty field.
            if (current == null) {
                current = "";
            }
            // A maxLength of 0 puts no limit on the input. HomeworkPublishHandler kind 1 receives
            // the trimmed text, which may be empty.
            UiHelper.showInputDialog(draftActivity, "预计总用时（分钟）", "整数，可留空", current, 0, new HomeworkPublishHandler(1, draftActivity), 48);
        } else if (selected == 4) {
            ArrayList<HwItem> items = draftActivity.items;
            String newItemId;
            // Draw new ids until one is found that no item uses yet.
            nextId:
            while (true) {
                // The counter lives on the activity and goes up on every attempt, so no counter
                // value is reused while the screen lives.
                newItemId = "ti_p" + (++draftActivity.retryCount);
                // For example, with items ti_p1 and ti_p2 and the counter at 0, the draws ti_p1
                // and ti_p2 clash, and ti_p3 is taken.
                ArrayList<HwItem> currentItems = draftActivity.items;
                // An empty list accepts the first id drawn.
                if (currentItems != null && currentItems.isEmpty()) {
                    break;
                }
                int size = currentItems.size();
                int i = 0;
                while (i < size) {
                    HwItem existing = currentItems.get(i);
                    i++;
                    if (Objects.equals(existing.getItem_id(), newItemId)) {
                        // A clash with an existing item id draws the next counter value.
                        continue nextId;
                    }
                }
                // Reached only when the scan found no clash, so newItemId is unused.
                break;
            }
            List emptyList = Collections.emptyList();
            // New items start with type "written" and status "pending".
            items.add(new HwItem(newItemId, "written", "", "", null, null, null, 1.0d, emptyList, "pending", null));
            // Redraws the screen so the new blank item appears.
            draftActivity.renderDraft();
        } else if (selected == 5) {
            // Publishing needs at least one item; an empty list only gets a toast.
            if (!draftActivity.items.isEmpty()) {
                ArrayList<HwItem> items = draftActivity.items;
                int index = -1;
                int i = 0;
                for (HwItem hwItem : items) {
                    // The count starts at 1, so the toast names the item's position as the user
                    // sees it. For example, a blank third item gives "第 3 项".
                    i++;
                    // A title of only whitespace counts as blank.
                    if (StringsKt.isBlank(hwItem.getTitle())) {
                        index = i;
                        break;
                    }
                }
                // Only the first blank item is reported, and nothing is sent while any item is
                // blank.
                if (index >= 0) {
                    UiHelper.showToast(draftActivity, "第 " + index + " 项还没写内容");
                } else {
                    HomeworkDoc doc = draftActivity.homeworkDoc;
                    // Without a loaded homework document, nothing is submitted and no message is
                    // shown.
                    if (doc != null) {
                        // editsOf gets a new ArrayList holding the same items, so later adds or
                        // removals on the screen's list do not change what it received.
                        JsonObject edits = ParentApp.instance.getAiApi().editsOf(doc.getSubject(), draftActivity.deadline, draftActivity.estimatedMinutes, new ArrayList<>(draftActivity.items));
                        // SubmitHomeworkCoroutine picks revise or confirm from the document's
                        // revision.
                        SubmitHomeworkCoroutine submit = new SubmitHomeworkCoroutine(doc, draftActivity, edits, null);
                        LinearLayout body = draftActivity.body;
                        UiUtils.showBusy(draftActivity, body, false, null, null, submit, new HomeworkPublishHandler(2, draftActivity), 14);
                    }
                }
            } else {
                UiHelper.showToast(draftActivity, "一项都没有，没什么可下发的");
            }
        } else if (selected == 6) {
            draftActivity.startRecognition();
        } else if (selected == 7) {
            LinearLayout body = draftActivity.body;
            // Re-queuing sends ReparseJob with handler kind 0 and shows a waiting message
            // meanwhile.
            UiUtils.showBusy(draftActivity, body, false, "已重新排队…", null, new ReparseJob(draftActivity, null), new HomeworkPublishHandler(0, draftActivity), 8);
        } else {
            // Every other action number, not just one value, closes the draft screen.
            draftActivity.finish();
        }
        return unit;
    }
}
