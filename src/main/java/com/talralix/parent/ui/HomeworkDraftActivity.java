/*
 * Shows the recognized draft of one homework so a parent can check and edit it before it is sent
 * to a device. onCreate reads the homework id and device serial from the intent. When the id is
 * present, startRecognition shows a waiting hint and launches DraftPollingJob in the lifecycle
 * scope. renderDraft rebuilds the whole page from homeworkDoc, items, deadline and
 * estimatedMinutes, so those fields must be set before it runs. Rows, chips and buttons pass this
 * activity, plus an item index or a code, to action objects.
 */
package com.talralix.parent.ui;

import app.actions.ChildClickAction;

import app.actions.ActionClickListener;
import app.actions.HomeworkDraftPageAction;
import app.actions.DraftPollingJob;
import app.actions.HomeworkItemAction;
import app.actions.ItemTextWatcher;
import app.actions.LookupCache;
import app.actions.UiHelper;
import app.actions.UiUtils;
import app.actions.ViewClickHandler;

import kotlinx.coroutines.BuildersKt;

import kotlin.jvm.functions.Function0;

import base.HostActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import com.talralix.parent.core.HomeworkDoc;
import com.talralix.parent.core.HwEnum;
import com.talralix.parent.core.HwItem;
import com.talralix.parent.core.Quantity;

import java.util.Objects;

public final class HomeworkDraftActivity extends HostActivity {
    public String homeworkId = "";
    public String deviceSn = "";
    public LinearLayout body;
    /**
     * Raised in startRecognition; while true, onBackPressed shows a toast before leaving.
     */
    public boolean recognizing;
    /**
     * Source for renderDraft; while null, renderDraft does nothing.
     */
    public HomeworkDoc homeworkDoc;
    public int retryCount;
    public final long delayMillis = 1500L;
    /**
     * Edited draft items; a position in this list is the index handed to that item's text watcher
     * and chip actions.
     */
    public java.util.ArrayList<HwItem> items = new java.util.ArrayList<>();
    /**
     * Deadline text shown in the settings section; null or empty renders as not set and hides the
     * clear row.
     */
    public String deadline;
    /**
     * Total estimate in minutes; null renders as not filled.
     */
    public Integer estimatedMinutes;

    @Override
    public final void onBackPressed() {
        // The toast does not block leaving: super.onBackPressed still runs afterwards, so back
        // closes the page even while recognizing.
        if (recognizing) {
            UiHelper.showToast(this, "正在识别，先等一下；也可以按返回离开，稍后再从列表进来");
        }
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing intent or extra falls back to an empty string, so the later length checks
        // never see null.
        homeworkId = intent != null ? intent.getStringExtra("homework_id") : null;
        if (homeworkId == null) homeworkId = "";
        Intent intent2 = getIntent();
        deviceSn = intent2 != null ? intent2.getStringExtra("device_sn") : null;
        if (deviceSn == null) deviceSn = "";
        UiHelper.LayoutHolder page = UiHelper.createPageLayout(this, "确认作业内容", 28);
        // body must be assigned before startRecognition, which clears it and fills it.
        body = (LinearLayout) page.body;
        // Without a homework id there is nothing to recognize, so only an error label is shown and
        // polling never starts.
        if (homeworkId.length() == 0) {
            TextView label = UiHelper.createLabel(this, "作业编号丢了，请退回上一页再进一次",
                15.0f, UiHelper.colorRed, 48);
            label.setPadding(UiHelper.dpToPx(this, 20), UiHelper.dpToPx(this, 30), UiHelper.dpToPx(this, 20), 0);
            body.addView(label);
            return;
        }
        startRecognition();
    }

    /**
     * Builds one single-line tappable chip with 10dp side padding, 6dp top and bottom padding and
     * a 4dp end margin.
     */
    public final TextView buildChip(String label, Function0 action) {
        TextView chip = new TextView(this);
        chip.setText(label);
        chip.setTextColor(UiHelper.colorLink);
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        Context ctx = chip.getContext();
        int startPad = UiHelper.dpToPx(ctx, 10);
        int topPad = UiHelper.dpToPx(ctx, 6);
        int endPad = UiHelper.dpToPx(ctx, 10);
        int bottomPad = UiHelper.dpToPx(ctx, 6);
        chip.setPadding(startPad, topPad, endPad, bottomPad);
        chip.setSingleLine(true);
        chip.setBackground(UiHelper.getSelectableBackground(ctx));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMarginEnd(UiHelper.dpToPx(ctx, 4));
        chip.setLayoutParams(params);
        chip.setOnClickListener(new ActionClickListener(action, 0));
        return chip;
    }

    // 显示识别中的提示，并在页面生命周期作用域里启动草稿任务
    public final void startRecognition() {
        // Clearing first means a second call replaces the earlier content instead of stacking
        // hints.
        body.removeAllViews();
        TextView hint = UiHelper.createLabel(this, "正在识别作业内容，拍照那张要一两分钟…",
            15.0f, UiHelper.colorHint, 16);
        hint.setPadding(0, UiHelper.dpToPx(this, 40), 0, UiHelper.dpToPx(this, 40));
        body.addView(hint);
        // The flag is raised before the job is launched, so a back press during the first poll
        // already gets the toast.
        recognizing = true;
        // lifecycleScope cancels the job when the activity is destroyed, so polling does not
        // outlive the page.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new DraftPollingJob(this, null));
    }

    public final void renderDraft() {
        HomeworkDoc doc = homeworkDoc;
        if (doc == null) return;
        // Every render starts from an empty body, so renderDraft can be called again after any
        // change to redraw the whole page.
        body.removeAllViews();
        UiHelper.addHintText(body, "这一份");

        LinearLayout basicSection = UiHelper.addSection(body, false);
        String childId = "";
        if ((childId = doc.getChild_profile_id()) == null) childId = "";
        // A null or empty child id shows a placeholder. Otherwise the cached nickname is used, and
        // an id of 42 with no nickname shows 孩子#42.
        if (childId.length() == 0) {
            childId = "没确定孩子";
        } else {
            String childName = (String) LookupCache.childNicknames.get(childId);
            childId = childName != null && childName.length() > 0 ? childName : "孩子#".concat(childId);
        }
        UiHelper.addSettingRow(basicSection, "给", childId, false, 0, null, 48);
        // The delivery row appears only when a serial came in the intent; the cached device name
        // is preferred, and the raw serial is shown otherwise.
        if (deviceSn.length() > 0) {
            String nick = (String) LookupCache.deviceNames.get(deviceSn);
            UiHelper.addSettingRow(basicSection, "发到", nick == null ? deviceSn : nick, false, 0, null, 48);
        }
        // 来源是照片且有 asset_id 时，来源一行可点开看原图
        String assetId = "";
        // An asset id counts only for image sources; a non-image source leaves assetId empty.
        if (Objects.equals(doc.getSource().getKind(), "image")) {
            String a = doc.getSource().getAsset_id();
            assetId = a != null ? a : "";
        }
        if (assetId.length() > 0) {
            UiHelper.addSettingRow(basicSection, "来源", "作业本照片 · 看原图",
                true, 0, new ChildClickAction(this, 9, assetId), 16);
        } else {
            boolean image = Objects.equals(doc.getSource().getKind(), "image");
            UiHelper.addSettingRow(basicSection, "来源", image ? "作业本照片" : "家长打字", false, 0, null, 48);
        }
        UiHelper.addSettingRow(basicSection, "学科", doc.getSubject(), false, 0, null, 48);
        UiHelper.removeLastDivider(basicSection);

        UiHelper.addHintText(body, "整份设置");
        LinearLayout settingsSection = UiHelper.addSection(body, false);
        String dl = deadline;
        boolean dlOk = dl != null && dl.length() > 0;
        // A set deadline is shortened through formatShortDate, and the clear row below is added
        // only when there is a deadline to clear.
        String deadlineValue = dlOk ? UiUtils.formatShortDate(dl) : "没设";
        UiHelper.addSettingRow(settingsSection, "截止时间", deadlineValue, true, 0, new HomeworkDraftPageAction(0, this), 16);
        if (dlOk) {
            UiHelper.addTextRow(settingsSection, "清除截止时间", "",
                false, UiHelper.colorLink, new HomeworkDraftPageAction(2, this));
        }
        String estimateStr = "没填";
        Number est = estimatedMinutes;
        if (est != null) {
            // intValue drops any fraction, so 25 shows as 25 分钟.
            estimateStr = est.intValue() + " 分钟";
        }
        UiHelper.addSettingRow(settingsSection, "预计总用时", estimateStr, true, 0, new HomeworkDraftPageAction(3, this), 16);
        UiHelper.removeLastDivider(settingsSection);

        UiHelper.addHintText(body, "" + items.size() + " 项内容（点一下可以改）");
        LinearLayout itemsSection = UiHelper.addSection(body, false);
        java.util.ArrayList itemList = items;
        int i = 0;
        for (Object obj : itemList) {
            // index is copied for each item, so each watcher and chip keeps its own position
            // rather than the running counter.
            int index = i;
            i++;
            HwItem item = (HwItem) obj;
            EditText titleField = new EditText(this);
            titleField.setText(item.getTitle());
            titleField.setTextColor(UiHelper.colorText);
            titleField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleField.setBackground(null);
            titleField.setPadding(UiHelper.dpToPx(this, 16), UiHelper.dpToPx(this, 14),
                UiHelper.dpToPx(this, 16), 0);
            InputFilter[] filters = new InputFilter[1];
            // Titles are capped at 40 characters.
            filters[0] = new InputFilter.LengthFilter(40);
            titleField.setFilters(filters);
            LinearLayout.LayoutParams titleParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleField.setLayoutParams(titleParams);
            // The watcher receives this item's position and this activity.
            titleField.addTextChangedListener(new ItemTextWatcher(index, this));
            itemsSection.addView(titleField);

            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(UiHelper.dpToPx(this, 12), UiHelper.dpToPx(this, 8),
                UiHelper.dpToPx(this, 12), UiHelper.dpToPx(this, 12));
            LinearLayout.LayoutParams rowParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(rowParams);
            String subj = item.getSubject();
            // An empty subject shows a placeholder, so the chip stays visible and tappable.
            if (subj.length() == 0) subj = "学科";
            row.addView(buildChip(subj, new HomeworkItemAction(this, index, 0)));
            row.addView(buildChip(HwEnum.INSTANCE.type(item.getType()),
                new HomeworkItemAction(this, index, 1)));
            String qtyText = "数量";
            Quantity qty = item.getQuantity();
            if (qty != null) {
                Number num = qty.getNum();
                if (num != null) {
                    String unit = qty.getUnit();
                    // With a unit, the number prints through its own toString, so 3 and 页 give 3
                    // 页. Without a unit it is truncated to an int, so 2.5 gives 2. A null quantity
                    // or number keeps the placeholder.
                    if (unit != null && unit.length() != 0) {
                        StringBuilder sb = new StringBuilder().append(qty.getNum());
                        sb.append(" ").append(qty.getUnit());
                        qtyText = sb.toString();
                    } else {
                        qtyText = String.valueOf(qty.getNum().intValue());
                    }
                }
            }
            row.addView(buildChip(qtyText, new HomeworkItemAction(this, index, 2)));
            Number estMin = item.getEst_min();
            String chipEst = estMin != null ? estMin + " 分钟" : "用时";
            row.addView(buildChip(chipEst, new HomeworkItemAction(this, index, 3)));
            row.addView(buildChip("删", new HomeworkItemAction(this, index, 4)));
            itemsSection.addView(row);

            // 识别把握低于 0.7 的项加一行提示；来源是照片时点提示可看原图
            if (item.getConfidence() < 0.7) {
                String aid = "";
                if (Objects.equals(doc.getSource().getKind(), "image")) {
                    aid = doc.getSource().getAsset_id();
                    if (aid == null) aid = "";
                }
                String warnText;
                if (aid.length() > 0) {
                    int pct = (int) (100 * item.getConfidence());
                    warnText = "识别把握 " + pct
                        + "%，这一项可能是认错的 —— 点这里看原图核一下";
                } else {
                    int pct = (int) (item.getConfidence() * 100);
                    warnText = "识别把握 " + pct
                        + "%，这一项可能是认错的，改错了可以直接改标题";
                }
                TextView warn = UiHelper.createLabel(this, warnText, 13.0f, UiHelper.colorRed, 48);
                warn.setPadding(UiHelper.dpToPx(this, 16), 0, UiHelper.dpToPx(this, 16), UiHelper.dpToPx(this, 10));
                // Only a hint whose source has an image asset id becomes clickable, and it passes
                // that id to ViewClickHandler.
                if (aid.length() > 0) {
                    warn.setClickable(true);
                    Context warnCtx = warn.getContext();
                    warn.setBackground(UiHelper.getSelectableBackground(warnCtx));
                    warn.setOnClickListener(new ViewClickHandler(this, aid, 0));
                }
                itemsSection.addView(warn);
            }
            // A divider follows every item, and the last one is removed after the loop, so items
            // are separated with no trailing line.
            UiHelper.addDivider(itemsSection);
        }
        UiHelper.removeLastDivider(itemsSection);

        UiHelper.addButton(body, "再加一项", false, new HomeworkDraftPageAction(4, this));
        // Revision 1 or above switches the button to the re-issue label.
        String confirmLabel = doc.getRevision() >= 1 ? "改版并下发" : "确认无误，下发到学习机";
        UiHelper.addButton(body, confirmLabel, true, new HomeworkDraftPageAction(5, this));
        // Any review state other than confirmed gets the not-yet-delivered tip; confirmed drafts
        // show the current revision number instead.
        if (!Objects.equals(doc.getSafety().getReview_state(), "confirmed")) {
            TextView tip = UiHelper.createLabel(this,
                "确认之后这份清单才会进孩子那台机器的收件箱；没确认之前它只存在服务器上。",
                13.0f, UiHelper.colorHint, 48);
            tip.setPadding(UiHelper.dpToPx(this, 20), UiHelper.dpToPx(this, 10),
                UiHelper.dpToPx(this, 20), UiHelper.dpToPx(this, 24));
            body.addView(tip);
        } else {
            String revisionTip = "这份已经下发过（第 " + doc.getRevision()
                + " 版）。再改一次会生成新版本整份替换，孩子已经勾过的完成/跳过会按同一条任务带到新版上。";
            TextView tip = UiHelper.createLabel(this, revisionTip, 13.0f, UiHelper.colorHint, 48);
            tip.setPadding(UiHelper.dpToPx(this, 20), UiHelper.dpToPx(this, 10),
                UiHelper.dpToPx(this, 20), UiHelper.dpToPx(this, 24));
            body.addView(tip);
        }
    }
}
