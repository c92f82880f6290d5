/*
 * Holds one of several UI callbacks behind the Function1 interface, picked by caseId, with target
 * as the object the callback acts on. invoke casts target and the argument to the types the picked
 * case expects. Case 2 redraws a list of UseRecord rows, case 3 rebuilds the homework task board
 * screen, case 4 selects a tab on the main screen, and case 5 announces a joined family and opens
 * it. Every branch returns Unit.INSTANCE, and a target or argument of the wrong type for the
 * caseId fails with ClassCastException.
 */
package app.schema;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

import app.actions.ChildClickAction;
import screen.SheetBuilder;

import app.actions.HomeworkDraftAction;
import app.actions.LookupCache;
import app.actions.UiHelper;
import app.actions.UiUtils;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import android.text.TextUtils;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talralix.parent.core.DeliveryItem;
import com.talralix.parent.core.Family;
import com.talralix.parent.core.HwEnum;
import com.talralix.parent.core.Parent;
import com.talralix.parent.core.TaskBoard;
import com.talralix.parent.core.TaskEvent;
import com.talralix.parent.core.TaskRow;
import com.talralix.parent.core.UseRecord;
import com.talralix.parent.ui.FamilyActivity;
import com.talralix.parent.ui.HomeworkTasksActivity;
import com.talralix.parent.ui.MainActivity;
import com.talralix.parent.ui.bind.ScanResultActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public final class RenderFunction implements Function1<Object, Object> {
    /**
     * Selects the branch in invoke; only 2, 3, 4 and 5 have behaviour.
     */
    public final int caseId;
    /**
     * Receiver of the callback, whose type depends on caseId: a LinearLayout,
     * HomeworkTasksActivity, SheetBuilder or ScanResultActivity.
     */
    public final Object target;

    public RenderFunction(int caseId, Object target) {
        this.caseId = caseId;
        this.target = target;
    }

    @Override
    public final Object invoke(Object argument) {
        // Returned by every branch, so callers get no data back, only the side effects.
        Unit successResult = Unit.INSTANCE;
        Object target = this.target;

        switch (this.caseId) {
            case 2: {
                LinearLayout root = (LinearLayout) target;
                // The argument must be a Pair of the record list and a map from child member id to
                // display name.
                Pair result = (Pair) argument;
                Intrinsics.checkNotNullParameter(result, "<destruct>");

                List records = (List) result.getFirst();
                Map childNames = (Map) result.getSecond();
                // Clearing first makes each call a full redraw, so repeated results never stack
                // rows.
                root.removeAllViews();
                LinearLayout section = root;
                // An empty list still gets one placeholder row, so the section never shows blank.
                if (records.isEmpty()) {
                    UiHelper.addSettingRowWithDefaults(section, "还没有切换过", "", false, 0, null, 48);
                } else {
                    Iterator iterator = records.iterator();
                    while (iterator.hasNext()) {
                        UseRecord record = (UseRecord) iterator.next();
                        // The map is keyed by the record's child member id; a missing key gives
                        // null here.
                        String name = (String) childNames.get(record.getChild_member_id());
                        // Null or empty names fall back to the id, so a record for id 7 with no
                        // entry shows "孩子#7".
                        String childName = (name == null || name.length() <= 0) ? "孩子#" + record.getChild_member_id() : name;
                        String start = UiUtils.formatShortDate(record.getStart_time());
                        String end = record.getEnd_time();
                        // An end time that is null or empty means the period is still open, so
                        // only the start and " 使用中" show; otherwise both dates are joined by an
                        // arrow.
                        String range = start + ((end == null || end.length() == 0) ? " 使用中" : " → " + UiUtils.formatShortDate(record.getEnd_time()));
                        // Switch source 1 is a parent change and 2 a device-side change; any other
                        // value, including 0, is labelled a system record.
                        String source = switch (record.getSwitch_source()) {
                            case 1 -> "家长切换";
                            case 2 -> "设备端切换";
                            default -> "系统记录";
                        };
                        // The subtitle puts the source first, then the range, separated by " · ".
                        UiHelper.addSettingRowWithDefaults(section, childName, source + " · " + range, false, 0, null, 48);
                    }
                }
                // Called after all rows so the final row does not end with a divider line.
                UiHelper.removeLastDivider(root);
                return successResult;
            }
            case 3: {
                HomeworkTasksActivity activity = (HomeworkTasksActivity) target;
                // The board supplies the tasks, delivery items, events, revision and state shown
                // below.
                TaskBoard board = (TaskBoard) argument;
                Intrinsics.checkNotNullParameter(board, "it");

                int padding = 20;
                ViewGroup bodyView = activity.body;

                // body is a late-initialised field; each read below repeats this check and throws
                // if the activity has not set it yet.
                if (bodyView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("body");
                    throw null;
                }
                // The whole screen body is rebuilt on every call, so refreshing with a new board
                // replaces everything.
                bodyView.removeAllViews();

                List tasks = board.getTasks();
                int doneCount;
                if (tasks != null && tasks.isEmpty()) {
                    doneCount = 0;
                } else {
                    Iterator taskIterator = tasks.iterator();
                    doneCount = 0;
                    while (taskIterator.hasNext()) {
                        // The status must equal "done" exactly; a count that wraps below zero
                        // means int overflow, which throws instead of showing a wrong total.
                        if (Intrinsics.areEqual(((TaskRow) taskIterator.next()).getStatus(), "done") && ++doneCount < 0) {
                            CollectionsKt.throwCountOverflow();
                            throw null;
                        }
                    }
                }

                // Second pass with the same scheme, counting tasks whose status is exactly
                // "skipped".
                List tasks2 = board.getTasks();
                int skippedCount;
                if (tasks2 != null && tasks2.isEmpty()) {
                    skippedCount = 0;
                } else {
                    Iterator taskIterator = tasks2.iterator();
                    skippedCount = 0;
                    while (taskIterator.hasNext()) {
                        if (Intrinsics.areEqual(((TaskRow) taskIterator.next()).getStatus(), "skipped") && ++skippedCount < 0) {
                            CollectionsKt.throwCountOverflow();
                            throw null;
                        }
                    }
                }

                LinearLayout container = activity.body;
                if (container == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("body");
                    throw null;
                }
                UiHelper.addHintText(container, "第 " + board.getRevision() + " 版");

                LinearLayout section = activity.body;
                if (section == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("body");
                    throw null;
                }
                // card collects the device, cloud state, progress and delivery rows, in that
                // order.
                LinearLayout card = UiHelper.addSection(section, false);

                // The target device row appears only when the activity has a non-empty serial; an
                // unknown serial is shown as-is.
                if (activity.deviceSn.length() > 0) {
                    String sn = activity.deviceSn;
                    Intrinsics.checkNotNullParameter(sn, "sn");
                    String deviceName = (String) LookupCache.deviceNames.get(sn);
                    if (deviceName == null) {
                        deviceName = sn;
                    }
                    UiHelper.addSettingRowWithDefaults(card, "发到", deviceName, false, 0, null, 48);
                }

                HwEnum hwEnum = HwEnum.INSTANCE;
                UiHelper.addSettingRowWithDefaults(card, "云端状态", hwEnum.state(board.getState()), false, 0, null, 48);
                // Total is the full task count, so 5 tasks with 3 done and 1 skipped reads "3/5
                // 已完成 · 1 项跳过"; the skipped part is left off when none are skipped.
                UiHelper.addSettingRowWithDefaults(card, "进度", doneCount + "/" + board.getTasks().size() + " 已完成" + (skippedCount > 0 ? " · " + skippedCount + " 项跳过" : ""), false, 0, null, 48);

                List items = board.getDelivery().getItems();
                // Search from the end for the delivery of the current revision
                ListIterator deliveryIterator = items.listIterator(items.size());
                // Stays null when no item matches the board's revision.
                DeliveryItem latestDelivery = null;
                while (deliveryIterator.hasPrevious()) {
                    DeliveryItem item = (DeliveryItem) deliveryIterator.previous();
                    if (item.getItem_rev() == board.getRevision()) {
                        latestDelivery = item;
                        break;
                    }
                }
                if (latestDelivery == null) {
                    // With no match, the newest item of any revision is used, and an empty list
                    // leaves this null.
                    latestDelivery = (DeliveryItem) CollectionsKt.lastOrNull(items);
                }

                // Checks run in order, so a read time wins over the on-device flag, which wins
                // over notified, then store failures; an item with none of these is reported as
                // not sent.
                String deliveryStatus = latestDelivery == null ? "这一版还没投递" :
                        (latestDelivery.getRead_at() != null && latestDelivery.getRead_at().length() != 0 ? "孩子已查看 " + UiUtils.formatDeadline(latestDelivery.getRead_at()) :
                                latestDelivery.getContent_on_device() ? "已就绪 " + UiUtils.formatDeadline(latestDelivery.getStored_at()) :
                                        latestDelivery.getNotified() ? "已通知，等孩子打开收件箱" :
                                                latestDelivery.getStore_failures() > 0 ? "取正文失败 " + latestDelivery.getStore_failures() + " 次，设备会自己重试" :
                                                        "通知没投出去（机器多半离线）");

                // Only items whose content is on the device get the normal text colour; every
                // other state, including read items without that flag, uses the link colour.
                int deliveryColor = latestDelivery != null && latestDelivery.getContent_on_device() ? UiHelper.colorText : UiHelper.colorLink;
                UiHelper.addSettingRowWithDefaults(card, "机器上", deliveryStatus, false, deliveryColor, null, 32);
                // Called after the delivery row because it is the last row added to card.
                UiHelper.removeLastDivider(card);

                LinearLayout taskSection = activity.body;
                if (taskSection == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("body");
                    throw null;
                }
                UiHelper.addHintText(taskSection, board.getTasks().size() + " 项任务（点状态可以改）");

                LinearLayout taskContainer = activity.body;
                if (taskContainer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("body");
                    throw null;
                }
                // taskPanel holds, for each task, a title and detail block followed by a clickable
                // status row.
                LinearLayout taskPanel = UiHelper.addSection(taskContainer, false);
                Iterator taskIterator2 = board.getTasks().iterator();

                while (taskIterator2.hasNext()) {
                    TaskRow task = (TaskRow) taskIterator2.next();
                    // Width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT, so each block
                    // spans the panel and sizes to its text.
                    LinearLayout row = new LinearLayout(activity);
                    row.setOrientation(1);
                    row.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                    // 16dp on the sides and 12dp on top, with no bottom padding so the status row
                    // follows directly.
                    row.setPadding(UiHelper.dpToPx(activity, 16), UiHelper.dpToPx(activity, 12), UiHelper.dpToPx(activity, 16), 0);

                    TextView titleLabel = new TextView(activity);
                    titleLabel.setText(task.getTitle());
                    titleLabel.setTextColor(UiHelper.colorText);
                    // Unit 2 is scaled pixels, so the title follows the user's font size setting.
                    titleLabel.setTextSize(2, 16.0F);
                    titleLabel.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                    row.addView(titleLabel);

                    TextView detailLabel = new TextView(activity);
                    // An empty subject is first turned into null and then back into "", so it ends
                    // as "" and is dropped by the filter below.
                    String subject = task.getSubject();
                    if (subject.length() <= 0) {
                        subject = null;
                    }
                    if (subject == null) {
                        subject = "";
                    }
                    String taskType = HwEnum.INSTANCE.type(task.getType());

                    // No number gives "", a non-empty unit gives "number unit" such as "3 页", and
                    // without a unit only the integer value of the number is shown.
                    String quantityText;
                    if (task.getQuantity_num() == null) {
                        quantityText = "";
                    } else if (task.getQuantity_unit() != null && task.getQuantity_unit().length() != 0) {
                        quantityText = task.getQuantity_num() + " " + task.getQuantity_unit();
                    } else {
                        quantityText = String.valueOf(task.getQuantity_num().intValue());
                    }

                    String estimateText = task.getEst_min() != null ? task.getEst_min() + " 分钟" : "";
                    // The four parts stay in a fixed order: subject, type, quantity, estimate.
                    Iterable detailParts = CollectionsKt.listOf(new String[]{subject, taskType, quantityText, estimateText});

                    // Empty parts are removed so the join never leaves doubled separators; subject
                    // "数学", no quantity and 20 minutes with an empty type give "数学 · 20 分钟".
                    ArrayList filteredParts = new ArrayList();
                    for (Object part : detailParts) {
                        if (((String) part).length() > 0) {
                            filteredParts.add(part);
                        }
                    }

                    detailLabel.setText(TextUtils.join(" · ", filteredParts));
                    detailLabel.setTextColor(UiHelper.colorHint);
                    detailLabel.setTextSize(2, 13.0F);
                    detailLabel.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                    row.addView(detailLabel);

                    // The block is added before its status row so the two appear as one unit in
                    // the panel.
                    taskPanel.addView(row);

                    // Only the exact actors "parent" and "child" get a suffix; any other value
                    // shows no suffix.
                    String actorSuffix = Intrinsics.areEqual(task.getStatus_actor(), "parent") ? "（家长改的）" : Intrinsics.areEqual(task.getStatus_actor(), "child") ? "（孩子勾的）" : "";
                    // The change time is appended only when the timestamp is non-empty.
                    String timeText = task.getStatus_changed_at() != null && task.getStatus_changed_at().length() != 0 ? " · " + UiUtils.formatDeadline(task.getStatus_changed_at()) : "";

                    // Each status row gets its own ChildClickAction holding this task, so a tap
                    // acts on that task.
                    UiHelper.addSettingRowWithDefaults(taskPanel, "状态", HwEnum.INSTANCE.status(task.getStatus()) + actorSuffix + timeText, true, 0, new ChildClickAction(activity, 11, task), 16);
                }
                // Run once after the loop, so only the last task's status row loses its divider.
                UiHelper.removeLastDivider(taskPanel);

                // The recent-changes section is left out when the board has no events.
                if (!board.getEvents().isEmpty()) {
                    LinearLayout eventSection = activity.body;
                    if (eventSection == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("body");
                        throw null;
                    }
                    UiHelper.addHintText(eventSection, "最近的变化");
                    LinearLayout eventContainer = activity.body;
                    if (eventContainer == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("body");
                        throw null;
                    }
                    LinearLayout eventPanel = UiHelper.addSection(eventContainer, false);

                    // Only the last 8 events are shown
                    Iterator eventIterator = ((List) CollectionsKt.take(board.getEvents(), 8)).iterator();
                    // Each shown event scans the task list for the first task with the same item
                    // id, so the cost grows with event count times task count.
                    while (eventIterator.hasNext()) {
                        TaskEvent event = (TaskEvent) eventIterator.next();
                        Iterator taskIterator3 = board.getTasks().iterator();
                        Object foundTask = null;
                        while (taskIterator3.hasNext()) {
                            Object candidate = taskIterator3.next();
                            if (Intrinsics.areEqual(((TaskRow) candidate).getItem_id(), event.getItem_id())) {
                                foundTask = candidate;
                                break;
                            }
                        }

                        TaskRow task = (TaskRow) foundTask;
                        String title;
                        // An event whose task is absent or untitled shows its raw item id in place
                        // of a title.
                        if (task == null || (title = task.getTitle()) == null) {
                            title = event.getItem_id();
                        }

                        // Only "parent" gives the parent label; every other actor value is shown
                        // as the child.
                        String actor = Intrinsics.areEqual(event.getActor(), "parent") ? "家长" : "孩子";
                        String fromStatus = HwEnum.INSTANCE.status(event.getFrom_status());
                        String toStatus = HwEnum.INSTANCE.status(event.getTo_status());
                        StringBuilder label = new StringBuilder().append(actor).append(" ").append(fromStatus).append("→").append(toStatus);
                        // The title reads like "家长 待做→完成：title", with the formatted change time as
                        // the subtitle.
                        UiHelper.addSettingRowWithDefaults(eventPanel, label + "：" + title, UiUtils.formatDeadline(event.getChanged_at()), false, 0, null, 48);
                    }
                    UiHelper.removeLastDivider(eventPanel);
                }

                // The fixed explanatory text goes after all data sections and before the buttons.
                TextView hintLabel = UiHelper.createLabel(activity, "孩子在做的那台机器上勾了完成，这边刷新一下就会变；反过来说，你在上面替他勾，设备那边也会跟着改。\n只有「通知出去了」和「正文落到机器上了」是两件事 —— 写着「等孩子打开」时，正文还挂在服务器上，孩子点开收件箱那一下才拉进机器；机器一直离线的话，这一条就会一直停在这儿。", 13.0F, UiHelper.colorHint, 48);
                // Uses 20dp on the sides to line up with the padding variable, 18dp above and 6dp
                // below.
                hintLabel.setPadding(UiHelper.dpToPx(activity, padding), UiHelper.dpToPx(activity, 18), UiHelper.dpToPx(activity, padding), UiHelper.dpToPx(activity, 6));
                ViewGroup hintContainer = activity.body;
                if (hintContainer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("body");
                    throw null;
                }
                hintContainer.addView(hintLabel);

                LinearLayout buttonSection = activity.body;
                if (buttonSection == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("body");
                    throw null;
                }
                // Refresh is added first and passes true; the resend button below passes false.
                UiHelper.addButton(buttonSection, "刷新", true, new HomeworkDraftAction(activity, 0));
                LinearLayout actionSection = activity.body;
                if (actionSection == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("body");
                    throw null;
                }
                // The second HomeworkDraftAction is given case 1 so it behaves differently from
                // the refresh button's case 0.
                UiHelper.addButton(actionSection, "改内容，再下发一版", false, new HomeworkDraftAction(activity, 1));
                return successResult;
            }
            case 4: {
                SheetBuilder sheet = (SheetBuilder) target;
                // The argument must be a non-null Parent, but only the tab switch follows from it.
                Intrinsics.checkNotNullParameter((Parent) argument, "it");
                ((MainActivity) sheet.activity).selectTab(sheet.tabIndex);
                return successResult;
            }
            case 5: {
                ScanResultActivity activity = (ScanResultActivity) target;
                Family family = (Family) argument;
                Intrinsics.checkNotNullParameter(family, "fam");

                // The toast quotes the family's name before the screen changes.
                UiHelper.showToast(activity, "已加入「" + family.getName() + "」");

                String familyId = family.getId();
                Intrinsics.checkNotNullParameter(familyId, "familyId");

                // The family id is passed under the "family_id" extra for the FamilyActivity to
                // read.
                Intent intent = new Intent(activity, FamilyActivity.class).putExtra("family_id", familyId);
                Intrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");

                activity.startActivity(intent);
                // finish after startActivity removes the scan result screen, so going back does
                // not return to it.
                activity.finish();
                return successResult;
            }
            // Any other caseId returns Unit and touches nothing.
            default:
                return successResult;
        }
    }
}
