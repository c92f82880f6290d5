/*
 * Builds one of several screens into a sheet, acting as a one-argument callback whose input type
 * depends on `kind`. `invoke` casts the input for the chosen kind, creates views with `context`
 * and appends them to `sheet.body`, and always returns `Unit.INSTANCE`. Kinds 0 and the default
 * first check the `Home` for a family id and hand off to `SessionGate.requireLogin` when it is
 * missing. Kind 1 starts a join job through `UiUtils.showBusy`, passing a new kind-2 builder as
 * the callback that handles the resulting `Family`. Kinds 3 and 5 also start or read shared state:
 * a `PairSyncJob` fills a placeholder section, and `LookupCache` supplies child nicknames and
 * device names.
 */
package app.actions;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function1;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import screen.SheetBuilder;
import app.ui.UiCallback;
import com.talralix.parent.core.Child;
import com.talralix.parent.core.DeliveryItem;
import com.talralix.parent.core.Device;
import com.talralix.parent.core.Family;
import com.talralix.parent.core.FamilyMember;
import com.talralix.parent.core.HomeworkRow;
import com.talralix.parent.core.HwEnum;
import com.talralix.parent.core.InviteCode;
import com.talralix.parent.core.Validate;
import com.talralix.parent.ui.MainActivity;
import base.HostActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fills a screen's container with its rows; {@code kind} selects which screen is built.
 */
public final class ScreenBuilder implements Function1<Object, Unit> {
    /**
     * Selects the screen invoke builds. 0 is the device list, 1 joins a family with a code, 2 handles a
     * completed join, 3 is the settings and recent-activity screen, 4 shows an invite, and 5 is
     * the homework list. Any other value builds the family summary.
     */
    public final int kind;
    /**
     * Supplies the `body` container that every building kind writes into. It also supplies the
     * `activity` and `tabIndex` that kind 2 uses, and is passed on to `SessionGate.requireLogin`
     * and `ActivityAction`.
     */
    public final SheetBuilder sheet;
    /**
     * Used to create every view, resolve string resources, convert dp to pixels and show toasts.
     * The join job and the activity sync also receive it through `showBusy`.
     */
    public final HostActivity context;

    /**
     * Takes the sheet first. The constructor at the bottom takes the context first. Both set the
     * same three fields, so either order builds the same object.
     */
    public ScreenBuilder(SheetBuilder sheet, HostActivity context, int kind) {
        this.kind = kind;
        this.sheet = sheet;
        this.context = context;
    }

    /**
     * The cast of `input` must match `kind`: `Home` for 0, 3 and the default, `String` for 1,
     * `Family` for 2, `InviteCode` for 4 and a `List` of `HomeworkRow` for 5. A mismatched type
     * throws `ClassCastException`, and a null input fails the `checkNotNullParameter` call that
     * follows.
     */
    @Override
    public final Unit invoke(Object input) {
        int kind = this.kind;
        HostActivity context = this.context;
        Unit unit = Unit.INSTANCE;
        SheetBuilder sheet = this.sheet;
        switch (kind) {
            case 0: {
                // Device list
                LinearLayout container = sheet.body;
                Home home = (Home) input;
                Integer verticalPad = 40;
                Integer horizontalPad = 24;
                Intrinsics.checkNotNullParameter(home, "home");
                List devices = home.devices;
                // With no family id, nothing is appended to the body, not even the bottom button;
                // only the login gate runs.
                if (!home.hasFamilyId()) {
                    SessionGate.requireLogin(context, sheet);
                    return unit;
                }
                if (devices.isEmpty()) {
                    // The empty state is a single section holding one hint label, padded 24dp left
                    // and right and 40dp top and bottom.
                    LinearLayout section = UiHelper.addSection(container, true);
                    String emptyText = context.getString(2131624001);
                    Intrinsics.checkNotNullExpressionValue(emptyText, "getString(...)");
                    TextView label = UiHelper.createLabel(context, emptyText, 15.0f, UiHelper.colorHint, 16);
                    label.setPadding(UiHelper.dpToPx(context, horizontalPad), UiHelper.dpToPx(context, verticalPad), UiHelper.dpToPx(context, horizontalPad), UiHelper.dpToPx(context, verticalPad));
                    section.addView(label);
                    UiHelper.removeLastDivider(section);
                } else {
                    LinearLayout section = UiHelper.addSection(container, true);
                    Iterator iterator = devices.iterator();
                    int index = 0;
                    while (iterator.hasNext()) {
                        Object next = iterator.next();
                        int nextIndex = index + 1;
                        // The counter goes negative only after wrapping past `Integer.MAX_VALUE`
                        // elements, and `throwIndexOverflow` then throws. The `throw null` only
                        // marks the branch as ending for the compiler.
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        Device item = (Device) next;
                        // One action is built per device with mode 3. The row's click is routed to
                        // it through `ClickRouter` mode 0.
                        ChildClickAction action = new ChildClickAction(context, 3, item);
                        LinearLayout deviceRow = new LinearLayout(context);
                        // Orientation 0 is horizontal and gravity 16 centres the children
                        // vertically. Each row has a fixed height of 68dp and fills the width.
                        deviceRow.setOrientation(0);
                        deviceRow.setGravity(16);
                        deviceRow.setPadding(UiHelper.dpToPx(context, 16), 0, UiHelper.dpToPx(context, 12), 0);
                        deviceRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiHelper.dpToPx(context, 68)));
                        deviceRow.setClickable(true);
                        deviceRow.setBackground(UiHelper.getSelectableBackground(context));
                        deviceRow.setOnClickListener(new ClickRouter(0, action));
                        GradientDrawable swatchBg = new GradientDrawable();
                        // Shape 0 is a rectangle, and the 8dp corner radius makes the 44dp swatch
                        // a rounded square. Its fill comes from the same `statusColor(online,
                        // activated)` call as the state text at the right, so the swatch and the
                        // label always share a colour.
                        swatchBg.setShape(0);
                        swatchBg.setCornerRadius(UiHelper.dpToPx(context, 8));
                        swatchBg.setColor(UiUtils.statusColor(item.getOnline(), item.getActivated()));
                        TextView swatch = new TextView(context);
                        String name = item.getName();
                        // An empty name falls back to the device serial. `take(name, 1)` then
                        // yields the first character, or an empty string if the serial is empty
                        // too.
                        if (name.length() == 0) {
                            name = item.getDevice_sn();
                        }
                        String initial = StringsKt.take(name, 1);
                        swatch.setText(initial);
                        // Gravity 17 centres the letter, text colour -1 is opaque white, and unit
                        // 2 makes the size scaled pixels (sp).
                        swatch.setGravity(17);
                        swatch.setTextColor(-1);
                        swatch.setTextSize(2, 18.0f);
                        swatch.setBackground(swatchBg);
                        swatch.setLayoutParams(new LinearLayout.LayoutParams(UiHelper.dpToPx(context, 44), UiHelper.dpToPx(context, 44)));
                        deviceRow.addView(swatch);
                        LinearLayout col = new LinearLayout(context);
                        col.setOrientation(1);
                        col.setGravity(16);
                        // Width 0 with weight 1 gives this column all the width left between the
                        // swatch and the state label and arrow, so long names are ellipsized
                        // rather than pushing those off the row.
                        col.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 1.0f));
                        col.setPadding(UiHelper.dpToPx(context, 12), 0, UiHelper.dpToPx(context, 8), 0);
                        TextView tvName = new TextView(context);
                        String title = item.getName();
                        if (title.length() == 0) {
                            title = item.getDevice_sn();
                        }
                        tvName.setText(title);
                        tvName.setTextColor(UiHelper.colorText);
                        tvName.setTextSize(2, 17.0f);
                        tvName.setSingleLine(true);
                        tvName.setEllipsize(TextUtils.TruncateAt.END);
                        col.addView(tvName);
                        TextView tvSub = new TextView(context);
                        Child currentChild = item.getCurrent_child();
                        // The "no one is using it" text stays unless the current child has a
                        // non-empty nickname. For a child nicknamed A, the line reads "正在给 A 用".
                        String usage = "当前没人使用";
                        if (currentChild != null) {
                            String nickname = currentChild.getNickname();
                            if (nickname != null) {
                                if (!(nickname.length() > 0)) {
                                    nickname = null;
                                }
                                if (nickname != null) {
                                    usage = "正在给 " + nickname + " 用";
                                    if (usage == null) {
                                        usage = "当前没人使用";
                                    }
                                }
                            }
                        }
                        tvSub.setText(usage);
                        tvSub.setTextColor(UiHelper.colorHint);
                        tvSub.setTextSize(2, 14.0f);
                        tvSub.setSingleLine(true);
                        col.addView(tvSub);
                        deviceRow.addView(col);
                        TextView tvState = new TextView(context);
                        tvState.setText(item.getStateLabel());
                        tvState.setTextColor(UiUtils.statusColor(item.getOnline(), item.getActivated()));
                        tvState.setTextSize(2, 14.0f);
                        deviceRow.addView(tvState);
                        ImageView arrow = new ImageView(context);
                        arrow.setImageResource(2131165327);
                        arrow.setImageTintList(ColorStateList.valueOf(UiHelper.colorIcon));
                        arrow.setLayoutParams(new LinearLayout.LayoutParams(UiHelper.dpToPx(context, 16), UiHelper.dpToPx(context, 16)));
                        arrow.setPadding(UiHelper.dpToPx(context, 6), 0, 0, 0);
                        deviceRow.addView(arrow);
                        section.addView(deviceRow);
                        UiHelper.addDivider(section);
                        // Each row is followed by `addDivider`, and `removeLastDivider` runs only
                        // at index `size - 1`. With three devices, three dividers are added and
                        // `removeLastDivider` runs once, after the third.
                        if (index == devices.size() - 1) {
                            UiHelper.removeLastDivider(section);
                        }
                        index = nextIndex;
                    }
                }
                // The button is appended after the section in both the empty and the filled case.
                // It uses the same string resource as the first row of kind 3, with
                // `SettingsMenuAction` mode 0.
                String buttonText = context.getString(2131623978);
                Intrinsics.checkNotNullExpressionValue(buttonText, "getString(...)");
                UiHelper.addButton(container, buttonText, true, new SettingsMenuAction(context, 0));
                return unit;
            }
            case 1: {
                // Join a family with an invite code
                String code = (String) input;
                Intrinsics.checkNotNullParameter(code, "code");
                // `Validate.inviteCode` returns null for an acceptable code and otherwise a
                // message. That message is toasted and no job starts.
                String error = Validate.INSTANCE.inviteCode(code);
                if (error != null) {
                    UiHelper.showToast(context, error);
                    return unit;
                }
                // Runs `JoinFamilyJob` over the sheet body with the busy text "加入中…". The kind-2
                // builder created here receives the job's result, which kind 2 casts to `Family`.
                UiUtils.showBusy(context, sheet.body, false, "加入中…", null, new JoinFamilyJob(code, null), new ScreenBuilder(context, sheet, 2), 8);
                return unit;
            }
            case 2: {
                // Kind 2 runs after a join succeeds. It confirms with a toast, then switches the
                // sheet's activity to the sheet's tab.
                Intrinsics.checkNotNullParameter((Family) input, "it");
                UiHelper.showToast(context, "已加入家庭");
                // The sheet's activity must be a `MainActivity`, otherwise this cast throws before
                // the tab switch.
                MainActivity activity = (MainActivity) sheet.activity;
                int tabIndex = sheet.tabIndex;
                activity.selectTab(tabIndex);
                return unit;
            }
            case 3: {
                Home home = (Home) input;
                Intrinsics.checkNotNullParameter(home, "home");
                LinearLayout container = sheet.body;
                // The first row is always present. The invite row is added only when the home has
                // a family id and the user is its owner, so non-owners see one row in this
                // section.
                LinearLayout section = UiHelper.addSection(container, true);
                String scanTitle = context.getString(2131623978);
                Intrinsics.checkNotNullExpressionValue(scanTitle, "getString(...)");
                UiHelper.addSettingRowWithDefaults(section, scanTitle, "", false, 0, new SettingsMenuAction(context, 2), 24);
                if (home.hasFamilyId() && home.isOwner) {
                    String inviteTitle = context.getString(2131624146);
                    Intrinsics.checkNotNullExpressionValue(inviteTitle, "getString(...)");
                    UiHelper.addSettingRowWithDefaults(section, inviteTitle, "", false, 0, new ActivityAction(context, sheet, home, 1), 24);
                }
                // `removeLastDivider` runs whether the section ended up with one row or two.
                UiHelper.removeLastDivider(section);
                // Recent activity needs both a family id and at least one device; otherwise
                // neither the header nor the section is added. The spinner is added before
                // `showBusy` starts `PairSyncJob`, and `UiCallback` mode 3 receives the job's
                // result together with this same section.
                if (home.hasFamilyId() && !home.devices.isEmpty()) {
                    UiHelper.addHintText(container, "最近动态");
                    LinearLayout activitySection = UiHelper.addSection(container, false);
                    activitySection.addView(UiHelper.createSpinner(context));
                    UiUtils.showBusy(context, activitySection, false, null, null, new PairSyncJob(home, null), new UiCallback(activitySection, 3, context), 12);
                }
                // This section is always built. Both rows show the "未接入" subtitle and open
                // `SettingsMenuAction` modes 3 and 4.
                UiHelper.addHintText(container, "设备端能力（未接入）");
                LinearLayout deviceSection = UiHelper.addSection(container, false);
                String aiQaTitle = context.getString(2131624143);
                Intrinsics.checkNotNullExpressionValue(aiQaTitle, "getString(...)");
                UiHelper.addSettingRowWithDefaults(deviceSection, aiQaTitle, "未接入", true, 0, new SettingsMenuAction(context, 3), 16);
                String videoCallTitle = context.getString(2131624144);
                Intrinsics.checkNotNullExpressionValue(videoCallTitle, "getString(...)");
                UiHelper.addSettingRowWithDefaults(deviceSection, videoCallTitle, "未接入", true, 0, new SettingsMenuAction(context, 4), 16);
                UiHelper.removeLastDivider(deviceSection);
                return unit;
            }
            case 4: {
                // Invite code and link
                InviteCode inv = (InviteCode) input;
                Intrinsics.checkNotNullParameter(inv, "inv");
                // The link carries the family id and invite code as the `family_id` and
                // `invite_code` query parameters. Only the second copy button uses it.
                String link = "account-iot://join?family_id=" + inv.getFamily_id() + "&invite_code=" + inv.getInvite_code();
                LinearLayout container = sheet.body;
                // Only this kind clears the body before building, so showing a new invite replaces
                // the old one instead of stacking below it.
                container.removeAllViews();
                LinearLayout section = UiHelper.addSection(container, true);
                String familyIdLabel = context.getString(2131624017);
                Intrinsics.checkNotNullExpressionValue(familyIdLabel, "getString(...)");
                // Both rows pass a null action, so they only display the family id and the invite
                // code.
                UiHelper.addSettingRowWithDefaults(section, familyIdLabel, inv.getFamily_id(), false, 0, null, 48);
                String inviteCodeLabel = context.getString(2131624020);
                Intrinsics.checkNotNullExpressionValue(inviteCodeLabel, "getString(...)");
                UiHelper.addSettingRowWithDefaults(section, inviteCodeLabel, inv.getInvite_code(), false, 0, null, 48);
                UiHelper.removeLastDivider(section);
                // Mode 5 receives the whole `InviteCode` and mode 6 receives the link string. Only
                // the first button is marked primary.
                UiHelper.addButton(container, "复制邀请码", true, new ChildClickAction(context, 5, inv));
                UiHelper.addButton(container, "复制邀请链接（对方扫/点开）", false, new ChildClickAction(context, 6, link));
                TextView hint = UiHelper.createLabel(context, "后端不设置邀请码有效期，重新生成一次旧的即失效；家人在家长端「我 → 家庭」里填这两项，或点开邀请链接就能加入。", 13.0f, UiHelper.colorHint, 48);
                hint.setPadding(UiHelper.dpToPx(context, 16), UiHelper.dpToPx(context, 8), UiHelper.dpToPx(context, 16), UiHelper.dpToPx(context, 16));
                container.addView(hint);
                return unit;
            }
            case 5: {
                // Homework list
                LinearLayout container = sheet.body;
                List rows = (List) input;
                Integer horizontalPad = 24;
                Integer verticalPad = 40;
                Intrinsics.checkNotNullParameter(rows, "rows");
                if (rows.isEmpty()) {
                    LinearLayout section = UiHelper.addSection(container, true);
                    TextView label = UiHelper.createLabel(context, "还没有布置过作业\n点右上角「+」拍一张作业本，或打一段文字", 15.0f, UiHelper.colorHint, 16);
                    label.setPadding(UiHelper.dpToPx(context, horizontalPad), UiHelper.dpToPx(context, verticalPad), UiHelper.dpToPx(context, horizontalPad), UiHelper.dpToPx(context, verticalPad));
                    section.addView(label);
                    UiHelper.removeLastDivider(section);
                } else {
                    LinearLayout section = UiHelper.addSection(container, true);
                    Iterator iterator = rows.iterator();
                    int index = 0;
                    while (iterator.hasNext()) {
                        Object next = iterator.next();
                        int nextIndex = index + 1;
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        HomeworkRow row = (HomeworkRow) next;
                        // Child label: cached nickname, else a numbered placeholder
                        int childMemberId = row.getChild_member_id();
                        String childLabel;
                        // A member id of 0 leaves the label empty, so nothing is appended to the
                        // title. Otherwise a cached nickname, keyed by the id's decimal string, is
                        // used; an empty cached value counts as missing. For example, id 42 with
                        // no cache entry gives "孩子#42".
                        if (childMemberId == 0) {
                            childLabel = "";
                        } else {
                            childLabel = (String) LookupCache.childNicknames.get(String.valueOf(childMemberId));
                            if (childLabel != null && childLabel.length() <= 0) {
                                childLabel = null;
                            }
                            if (childLabel == null) {
                                childLabel = "孩子#" + childMemberId;
                            }
                        }
                        // The row's click reaches this mode-10 action through `ClickRouter` mode
                        // 1, the same routing pattern as the device rows in kind 0.
                        ChildClickAction action = new ChildClickAction(context, 10, row);
                        LinearLayout homeworkRow = new LinearLayout(context);
                        homeworkRow.setOrientation(0);
                        homeworkRow.setGravity(16);
                        homeworkRow.setPadding(UiHelper.dpToPx(context, 16), 0, UiHelper.dpToPx(context, 12), 0);
                        // Homework rows are 72dp high, 4dp taller than device rows, to fit the two
                        // text lines at these sizes.
                        homeworkRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiHelper.dpToPx(context, 72)));
                        homeworkRow.setClickable(true);
                        homeworkRow.setBackground(UiHelper.getSelectableBackground(context));
                        homeworkRow.setOnClickListener(new ClickRouter(1, action));
                        String state = row.getState();
                        GradientDrawable bg = new GradientDrawable();
                        bg.setShape(0);
                        bg.setCornerRadius(UiHelper.dpToPx(context, 8));
                        bg.setColor(FamilyDataKt.statusColor(state));
                        TextView dot = new TextView(context);
                        String statusText = "…";
                        // The badge shows "!" for blocked or parse_failed, a check mark for
                        // delivered or read, "校" for draft, and an ellipsis for any other state.
                        // Its background colour comes separately from `FamilyDataKt.statusColor`.
                        switch (state) {
                            case "blocked":
                                statusText = "!";
                                break;
                            case "parse_failed":
                                statusText = "!";
                                break;
                            case "delivered":
                            case "read":
                                statusText = "✓";
                                break;
                            case "draft":
                                statusText = "校";
                                break;
                            default:
                                break;
                        }
                        dot.setText(statusText);
                        dot.setGravity(17);
                        dot.setTextColor(-1);
                        dot.setTextSize(2, 16.0f);
                        dot.setBackground(bg);
                        dot.setLayoutParams(new LinearLayout.LayoutParams(UiHelper.dpToPx(context, 40), UiHelper.dpToPx(context, 40)));
                        homeworkRow.addView(dot);
                        LinearLayout col = new LinearLayout(context);
                        col.setOrientation(1);
                        col.setGravity(16);
                        col.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 1.0f));
                        col.setPadding(UiHelper.dpToPx(context, 12), 0, UiHelper.dpToPx(context, 8), 0);
                        TextView tvTitle = new TextView(context);
                        Iterable allSubjects = row.getSubjects();
                        ArrayList subjects = new ArrayList<>();
                        // Empty subject names and the "多学科" entry are dropped before the title is
                        // composed.
                        for (Object element : allSubjects) {
                            String subject = (String) element;
                            if (subject.length() > 0 && !subject.equals("多学科")) {
                                subjects.add(element);
                            }
                        }
                        // For example, with 12 items, no subjects gives "作业 12 项" and the single
                        // subject 数学 gives "数学 12 项". Four subjects give the first three joined
                        // with "、" plus "等 4 科", as in "语文、数学、英语 等 4 科 共 12 项".
                        if (subjects.isEmpty()) {
                            tvTitle.setText("作业 " + row.getItems() + " 项");
                        } else if (subjects.size() == 1) {
                            tvTitle.setText(subjects.get(0) + " " + row.getItems() + " 项");
                        } else {
                            tvTitle.setText(TextUtils.join("、", CollectionsKt.take(subjects, 3)) + (subjects.size() > 3 ? " 等 " + subjects.size() + " 科" : "") + " 共 " + row.getItems() + " 项");
                        }
                        // A non-empty child label is appended after " · " to whichever title was
                        // chosen.
                        if (childLabel.length() != 0) {
                            tvTitle.setText(((Object) tvTitle.getText()) + " · " + childLabel);
                        }
                        tvTitle.setTextColor(UiHelper.colorText);
                        tvTitle.setTextSize(2, 16.0f);
                        tvTitle.setSingleLine(true);
                        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
                        col.addView(tvTitle);
                        TextView tvSub = new TextView(context);
                        List details = new ArrayList();
                        String sn = row.getDevice_sn();
                        Intrinsics.checkNotNullParameter(sn, "sn");
                        // The cached device name replaces the serial when present; otherwise the
                        // raw serial is shown.
                        String deviceName = (String) LookupCache.deviceNames.get(sn);
                        if (deviceName != null) {
                            sn = deviceName;
                        }
                        details.add(sn);
                        // The subtitle always starts with the device and ends with the creation
                        // time. Revision and due date are included only when revision is at least
                        // 1 and the due date is non-empty, giving for example "device · 第 2 版 · 截止
                        // D · T 布置".
                        if (row.getRevision() >= 1) {
                            details.add("第 " + row.getRevision() + " 版");
                        }
                        String dueAt = row.getDue_at();
                        if (dueAt != null && dueAt.length() != 0) {
                            details.add("截止 ".concat(UiUtils.formatShortDate(row.getDue_at())));
                        }
                        details.add(UiUtils.formatDeadline(row.getCreate_time()).concat(" 布置"));
                        tvSub.setText(TextUtils.join(" · ", details));
                        tvSub.setTextColor(UiHelper.colorHint);
                        tvSub.setTextSize(2, 13.0f);
                        tvSub.setSingleLine(true);
                        tvSub.setEllipsize(TextUtils.TruncateAt.END);
                        col.addView(tvSub);
                        homeworkRow.addView(col);
                        TextView tvStat = new TextView(context);
                        String statusLabel;
                        // The status label is chosen in order: failure states first, then draft,
                        // then delivery progress once revision is at least 1. Any other row falls
                        // back to `HwEnum.state`.
                        if (Intrinsics.areEqual(row.getState(), "parse_failed") || Intrinsics.areEqual(row.getState(), "blocked")) {
                            statusLabel = "没成";
                        } else if (Intrinsics.areEqual(row.getState(), "draft")) {
                            statusLabel = "等你确认";
                        } else if (row.getRevision() >= 1) {
                            // Delivery progress across the target devices
                            List deliveryItems = row.getDelivery().getItems();
                            // A revised row with no delivery items reads "未送达" rather than
                            // entering the counting below.
                            if (deliveryItems.isEmpty()) {
                                statusLabel = "未送达";
                            } else {
                                // Three separate passes count the items that were notified, those
                                // with content on the device, and those with a non-empty
                                // `read_at`. Each pass has the same wrap-around guard as the loop
                                // indices.
                                int notified = 0;
                                for (Object element : deliveryItems) {
                                    if (((DeliveryItem) element).getNotified()) {
                                        notified++;
                                        if (notified < 0) {
                                            CollectionsKt.throwCountOverflow();
                                            throw null;
                                        }
                                    }
                                }
                                int onDevice = 0;
                                for (Object element : deliveryItems) {
                                    if (((DeliveryItem) element).getContent_on_device()) {
                                        onDevice++;
                                        if (onDevice < 0) {
                                            CollectionsKt.throwCountOverflow();
                                            throw null;
                                        }
                                    }
                                }
                                int read = 0;
                                for (Object element : deliveryItems) {
                                    String readAt = ((DeliveryItem) element).getRead_at();
                                    if (readAt != null && readAt.length() != 0) {
                                        read++;
                                        if (read < 0) {
                                            CollectionsKt.throwCountOverflow();
                                            throw null;
                                        }
                                    }
                                }
                                // The first condition that holds wins, so all read gives "孩子已查看"
                                // whatever the other counts are. For example, three items with one
                                // read, two on device and two notified give "通知中 2/3". If no item
                                // is notified, the label is "投递中".
                                statusLabel = read == deliveryItems.size() ? "孩子已查看"
                                        : onDevice == deliveryItems.size() ? "设备上已就绪"
                                        : notified == deliveryItems.size() ? "已通知，等孩子打开"
                                        : notified > 0 ? "通知中 " + notified + "/" + deliveryItems.size()
                                        : "投递中";
                            }
                        } else {
                            statusLabel = HwEnum.INSTANCE.state(row.getState());
                        }
                        tvStat.setText(statusLabel);
                        // The colour follows the raw state, not the chosen label, so two rows with
                        // the same state share a colour even when their progress text differs.
                        tvStat.setTextColor(FamilyDataKt.statusColor(row.getState()));
                        tvStat.setTextSize(2, 13.0f);
                        tvStat.setGravity(Gravity.END);
                        homeworkRow.addView(tvStat);
                        section.addView(homeworkRow);
                        UiHelper.addDivider(section);
                        if (index == rows.size() - 1) {
                            UiHelper.removeLastDivider(section);
                        }
                        index = nextIndex;
                    }
                }
                // The button is appended after the section whether or not any homework rows exist.
                UiHelper.addButton(container, "拍照布置作业", true, new SettingsMenuAction(context, 5));
                return unit;
            }
            default: {
                // Family summary and children
                Home home = (Home) input;
                Intrinsics.checkNotNullParameter(home, "home");
                List children = home.children;
                // As in kind 0, a missing family id sends the user to login and nothing else is
                // built.
                if (!home.hasFamilyId()) {
                    SessionGate.requireLogin(context, sheet);
                    return unit;
                }
                LinearLayout container = sheet.body;
                String familyHeader = context.getString(2131624145);
                Intrinsics.checkNotNullExpressionValue(familyHeader, "getString(...)");
                UiHelper.addHintText(container, familyHeader);
                LinearLayout familySection = UiHelper.addSection(container, false);
                String familyName = home.familyName;
                // An empty family name is shown as "未命名家庭".
                if (familyName.length() == 0) {
                    familyName = "未命名家庭";
                }
                List members = home.members;
                // Only members whose `isParent` is true are counted. The child count is the size
                // of `home.children`, so two parents and one child give "2 位家长 · 1 个孩子".
                int parents = 0;
                for (Object element : members) {
                    if (((FamilyMember) element).isParent()) {
                        parents++;
                        if (parents < 0) {
                            CollectionsKt.throwCountOverflow();
                            throw null;
                        }
                    }
                }
                UiHelper.addSettingRowWithDefaults(familySection, familyName, parents + " 位家长 · " + children.size() + " 个孩子", true, 0, new FamilyLauncher(context, home, 1), 16);
                UiHelper.removeLastDivider(familySection);
                String childrenHeader = context.getString(2131624167);
                Intrinsics.checkNotNullExpressionValue(childrenHeader, "getString(...)");
                UiHelper.addHintText(container, childrenHeader);
                LinearLayout childSection = UiHelper.addSection(container, false);
                // The empty state uses 24dp padding on every side. `removeLastDivider` at the end
                // of this block runs in both branches.
                if (children.isEmpty()) {
                    String emptyText = context.getString(2131624000);
                    Intrinsics.checkNotNullExpressionValue(emptyText, "getString(...)");
                    TextView label = UiHelper.createLabel(context, emptyText, 15.0f, UiHelper.colorHint, 16);
                    label.setPadding(UiHelper.dpToPx(context, 24), UiHelper.dpToPx(context, 24), UiHelper.dpToPx(context, 24), UiHelper.dpToPx(context, 24));
                    childSection.addView(label);
                } else {
                    Iterator iterator = children.iterator();
                    int index = 0;
                    while (iterator.hasNext()) {
                        Object next = iterator.next();
                        int nextIndex = index + 1;
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        Child child = (Child) next;
                        List devices = home.devices;
                        String name = child.getNickname();
                        // An empty nickname is shown as "未命名".
                        String nickname = "未命名";
                        if (name.length() != 0) {
                            nickname = name;
                        }
                        // The detail line is the gender label, then the birthday, or "没填生日" when
                        // the birthday is null.
                        String detail = Validate.INSTANCE.genderLabel(child.getGender()) + " · " + (child.getBirthday() != null ? child.getBirthday() : "没填生日");
                        // Number of devices this child is currently using
                        int inUse = 0;
                        // A device with no current child compares null with the child's id. Two
                        // devices currently assigned to this child add "正在用 2 台" to the detail
                        // line.
                        for (Object element : devices) {
                            Child current = ((Device) element).getCurrent_child();
                            if (Intrinsics.areEqual(current != null ? current.getId() : null, child.getId())) {
                                inUse++;
                                if (inUse < 0) {
                                    CollectionsKt.throwCountOverflow();
                                    throw null;
                                }
                            }
                        }
                        if (inUse > 0) {
                            detail = detail + " · 正在用 " + inUse + " 台";
                        }
                        // Each child row opens `ChildClickAction` mode 12 with that child.
                        UiHelper.addSettingRowWithDefaults(childSection, nickname, detail, false, 0, new ChildClickAction(context, 12, child), 24);
                        index = nextIndex;
                    }
                }
                UiHelper.removeLastDivider(childSection);
                // The closing button is appended after both sections, as a non-primary button
                // opening `SettingsMenuAction` mode 10.
                String buttonText = context.getString(2131623963);
                Intrinsics.checkNotNullExpressionValue(buttonText, "getString(...)");
                UiHelper.addButton(container, buttonText, false, new SettingsMenuAction(context, 10));
                return unit;
            }
        }
    }

    /**
     * Same fields as the sheet-first constructor, with the context first. Kind 1 uses this form to
     * create its kind-2 callback.
     */
    public ScreenBuilder(HostActivity context, SheetBuilder sheet, int kind) {
        this.kind = kind;
        this.context = context;
        this.sheet = sheet;
    }
}
