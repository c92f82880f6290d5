/*
 * Handles every one-argument callback of the family page, with action choosing what p is and what
 * happens to it. The render branch only sets the title and appends sections and rows to the
 * activity's body, so it relies on the body holding the right content before it runs. Its rows and
 * buttons carry new FamilyMenuAction, FamilyRowAction and ChildClickAction callbacks that share
 * this activity. The join and create branches validate text first and show a toast on error;
 * otherwise they run a task behind UiUtils.showBusy and route its result back to another
 * FamilyPageAction. Every result branch, 4 through 8, calls loadList on the activity.
 */
package app.actions;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talralix.parent.ParentApp;
import com.talralix.parent.R;
import com.talralix.parent.core.Child;
import com.talralix.parent.core.Family;
import com.talralix.parent.core.FamilyMember;
import com.talralix.parent.core.InviteCode;
import com.talralix.parent.core.Parent;
import com.talralix.parent.core.Validate;
import com.talralix.parent.ui.FamilyActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlinx.serialization.json.JsonElement;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/** 家庭页的单参回调：按编号渲染页面、弹出邀请码，或处理加入/创建/解散/退出的结果。 */
public final class FamilyPageAction implements Function1 {
    /**
     * Selects the branch of invoke. 0 renders the page from a Home. 1 shows an invite code. 2 checks
     * and submits a join code. 3 checks and submits a family name. 4, 5 and 6 finish disband, join
     * and leave. 7 reloads. Any other value, 8 as used by create, finishes a created family. Each
     * branch casts p to its own type, so the number must match the argument.
     */
    public final int action;
    /**
     * Every branch works on this one activity: its body and layoutHolder fields, its strings and
     * its loadList. Each callback built here gets the same activity passed on.
     */
    public final FamilyActivity activity;

    public FamilyPageAction(FamilyActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p) {
        int action = this.action;
        FamilyActivity familyActivity = this.activity;
        Unit unit = Unit.INSTANCE;
        switch (action) {
            case 0:
                Home home = (Home) p;
                Intrinsics.checkNotNullParameter(home, "home");
                // layoutHolder is late-set like body and holds the title view; rendering before it
                // is assigned throws.
                UiHelper.LayoutHolder page = familyActivity.layoutHolder;
                if (page == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("page");
                    throw null;
                }
                ((TextView) page.titleView).setText(home.hasFamilyId() ? familyActivity.getString(R.string.family_title) : "家庭");
                // Without a family the page shows two explanatory labels, a one-row section naming
                // who would create, and the create and join buttons.
                if (!home.hasFamilyId()) {
                    ViewGroup titleBody = familyActivity.body;
                    if (titleBody == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("body");
                        throw null;
                    }
                    titleBody.addView(UiHelper.createLabel(familyActivity, "还没有家庭", 17.0f, UiHelper.colorText, 32));
                    ViewGroup hintBody = familyActivity.body;
                    if (hintBody == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("body");
                        throw null;
                    }
                    hintBody.addView(UiHelper.createLabel(familyActivity, "家庭是设备和孩子归属的单位：先创建（或加入）一个，才能把学习机和孩子放进来。", 14.0f, UiHelper.colorHint, 48));
                    LinearLayout creatorBody = familyActivity.body;
                    if (creatorBody == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("body");
                        throw null;
                    }
                    LinearLayout creatorSection = UiHelper.addSection(creatorBody, true);
                    Parent cachedParent = ParentApp.instance.getSession().cachedParent();
                    // The cached nickname is used only when it is non-null and non-empty. An empty
                    // string is first turned into null, so it ends up with the same placeholder as
                    // a missing parent or a null nickname.
                    String nickname;
                    if (cachedParent != null) {
                        nickname = cachedParent.getNickname();
                        if (nickname != null) {
                            if (nickname.length() == 0) {
                                nickname = null;
                            }
                            if (nickname == null) {
                                nickname = "当前账号";
                            }
                        } else {
                            nickname = "当前账号";
                        }
                    } else {
                        nickname = "当前账号";
                    }
                    // This row has no click action; it only shows who will create the family.
                    UiHelper.addSettingRowWithDefaults(creatorSection, "谁来创建", nickname, false, 0, null, 48);
                    // Each section is closed with removeLastDivider after its last row, so any new
                    // row must be added before this call.
                    UiHelper.removeLastDivider(creatorSection);
                    LinearLayout createBody = familyActivity.body;
                    if (createBody == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("body");
                        throw null;
                    }
                    String createLabel = familyActivity.getString(R.string.family_create);
                    Intrinsics.checkNotNullExpressionValue(createLabel, "getString(...)");
                    // The create and join buttons call FamilyMenuAction 1 and 2, which open the
                    // name and code input dialogs.
                    UiHelper.addButton(createBody, createLabel, true, new FamilyMenuAction(familyActivity, 1));
                    LinearLayout joinBody = familyActivity.body;
                    if (joinBody == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("body");
                        throw null;
                    }
                    String joinLabel = familyActivity.getString(R.string.family_join);
                    Intrinsics.checkNotNullExpressionValue(joinLabel, "getString(...)");
                    UiHelper.addButton(joinBody, joinLabel, false, new FamilyMenuAction(familyActivity, 2));
                } else {
                    // With a family the page builds, in order: an info section, a parents section,
                    // a children section, and then either the owner section or the member section.
                    LinearLayout infoBody = familyActivity.body;
                    if (infoBody == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("body");
                        throw null;
                    }
                    LinearLayout infoSection = UiHelper.addSection(infoBody, true);
                    String familyName = home.familyName;
                    List<Child> children = home.children;
                    boolean isOwner = home.isOwner;
                    // An empty family name is shown as a placeholder. Tapping the row hands both
                    // the Home and the activity to FamilyRowAction.
                    UiHelper.addSettingRowWithDefaults(infoSection, "家庭名称", familyName.length() == 0 ? "未命名" : familyName, false, 0, new FamilyRowAction(home, familyActivity), 24);
                    String idLabel = familyActivity.getString(R.string.family_id);
                    Intrinsics.checkNotNullExpressionValue(idLabel, "getString(...)");
                    UiHelper.addSettingRowWithDefaults(infoSection, idLabel, home.familyId, false, 0, null, 48);
                    // The role row depends only on home.isOwner, which also decides which bottom
                    // section is built.
                    UiHelper.addSettingRowWithDefaults(infoSection, "我是", isOwner ? "创建者" : "普通成员", false, 0, null, 48);
                    UiHelper.removeLastDivider(infoSection);
                    LinearLayout parentsTitleBody = familyActivity.body;
                    if (parentsTitleBody == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("body");
                        throw null;
                    }
                    UiHelper.addHintText(parentsTitleBody, "家长");
                    LinearLayout parentsBody = familyActivity.body;
                    if (parentsBody == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("body");
                        throw null;
                    }
                    LinearLayout parentsSection = UiHelper.addSection(parentsBody, false);
                    // Only members whose isParent is true get a row, and they keep the order of
                    // home.members.
                    Iterable members = home.members;
                    ArrayList parents = new ArrayList();
                    for (Object entry : members) {
                        FamilyMember candidate = (FamilyMember) entry;
                        if (candidate.isParent()) {
                            parents.add(entry);
                        }
                    }
                    Iterator parentIterator = parents.iterator();
                    while (parentIterator.hasNext()) {
                        FamilyMember familyMember = (FamilyMember) parentIterator.next();
                        // isCreator is 1 only when the member's account id is non-null and equal
                        // to familyOwner. A null id never counts, even if familyOwner is also
                        // null.
                        int isCreator = (familyMember.getParent_account_id() == null || !Intrinsics.areEqual(familyMember.getParent_account_id(), home.familyOwner)) ? 0 : 1;
                        String memberName = familyMember.getNickname();
                        // An empty nickname shows a fixed fallback label instead of a blank row
                        // title.
                        if (memberName.length() == 0) {
                            memberName = "家长";
                        }
                        StringBuilder sb = new StringBuilder();
                        // The detail text is the creator tag followed by the you tag. When you own
                        // the family, your own row carries both tags. A member who is neither gets
                        // an empty string.
                        sb.append(isCreator != 0 ? "创建者" : "");
                        // The you tag compares the member's account id with the logged-in parent's
                        // id from the Home.
                        sb.append(Intrinsics.areEqual(familyMember.getParent_account_id(), home.parent.getId()) ? "（你）" : "");
                        UiHelper.addSettingRowWithDefaults(parentsSection, memberName, sb.toString(), false, 0, null, 48);
                    }
                    UiHelper.removeLastDivider(parentsSection);
                    LinearLayout childrenTitleBody = familyActivity.body;
                    if (childrenTitleBody == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("body");
                        throw null;
                    }
                    String childrenLabel = familyActivity.getString(R.string.family_children);
                    Intrinsics.checkNotNullExpressionValue(childrenLabel, "getString(...)");
                    UiHelper.addHintText(childrenTitleBody, childrenLabel);
                    LinearLayout childrenBody = familyActivity.body;
                    if (childrenBody == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("body");
                        throw null;
                    }
                    LinearLayout childrenSection = UiHelper.addSection(childrenBody, false);
                    // With no children, a single placeholder row is shown, and tapping it calls
                    // FamilyMenuAction 3 to open the child editor.
                    if (children.isEmpty()) {
                        UiHelper.addSettingRowWithDefaults(childrenSection, "还没有孩子档案", "", false, 0, new FamilyMenuAction(familyActivity, 3), 24);
                    } else {
                        for (Child child : children) {
                            String childNickname = child.getNickname();
                            // A child with an empty nickname is listed under a placeholder name.
                            String childName = childNickname.length() == 0 ? "未命名" : childNickname;
                            String genderLabel = Validate.INSTANCE.genderLabel(child.getGender());
                            String birthday = child.getBirthday();
                            if (birthday == null) {
                                birthday = "没填生日";
                            }
                            // The detail reads gender label, a middle dot, then the birthday or
                            // its fallback text when birthday is null. Tapping the row passes the
                            // child to ChildClickAction 8.
                            UiHelper.addSettingRowWithDefaults(childrenSection, childName, genderLabel + " · " + birthday, false, 0, new ChildClickAction(familyActivity, 8, child), 24);
                        }
                    }
                    UiHelper.removeLastDivider(childrenSection);
                    // Owners get the invite, transfer and disband rows, each backed by
                    // FamilyRowAction with the Home and action 2, 3 or 4. Other members get only a
                    // leave row.
                    if (isOwner) {
                        LinearLayout ownerBody = familyActivity.body;
                        if (ownerBody == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("body");
                            throw null;
                        }
                        LinearLayout ownerSection = UiHelper.addSection(ownerBody, true);
                        String inviteLabel = familyActivity.getString(R.string.family_invite);
                        Intrinsics.checkNotNullExpressionValue(inviteLabel, "getString(...)");
                        UiHelper.addSettingRowWithDefaults(ownerSection, inviteLabel, "生成新的邀请码", false, 0, new FamilyRowAction(familyActivity, home, 2), 24);
                        UiHelper.addSettingRowWithDefaults(ownerSection, "转让创建者身份", "选一位家长", true, 0, new FamilyRowAction(familyActivity, home, 3), 16);
                        String disbandLabel = familyActivity.getString(R.string.family_disband);
                        Intrinsics.checkNotNullExpressionValue(disbandLabel, "getString(...)");
                        // The disband row is drawn in colorRed through addSettingRow instead of
                        // the defaults helper.
                        UiHelper.addSettingRow(ownerSection, disbandLabel, "", false, UiHelper.colorRed, new FamilyRowAction(familyActivity, home, 4));
                        UiHelper.removeLastDivider(ownerSection);
                    } else {
                        LinearLayout memberBody = familyActivity.body;
                        if (memberBody == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("body");
                            throw null;
                        }
                        LinearLayout memberSection = UiHelper.addSection(memberBody, true);
                        String leaveLabel = familyActivity.getString(R.string.family_leave);
                        Intrinsics.checkNotNullExpressionValue(leaveLabel, "getString(...)");
                        // FamilyMenuAction 4 reaches that class's default branch, which asks for
                        // confirmation before leaving.
                        UiHelper.addSettingRow(memberSection, leaveLabel, "", false, UiHelper.colorRed, new FamilyMenuAction(familyActivity, 4));
                        UiHelper.removeLastDivider(memberSection);
                    }
                }
                return unit;
            case 1:
                // p must be an InviteCode here. The dialog shows its family id and invite code on
                // separate lines, followed by usage notes.
                InviteCode inv = (InviteCode) p;
                Intrinsics.checkNotNullParameter(inv, "inv");
                FamilyActivity dialogActivity = this.activity;
                String inviteTitle = dialogActivity.getString(R.string.family_invite);
                Intrinsics.checkNotNullExpressionValue(inviteTitle, "getString(...)");
                String inviteMessage = "家庭编号  " + inv.getFamily_id() + "\n邀请码  " + inv.getInvite_code() + "\n\n家人在家长端「我 → 家庭」里填这两项就能加入；要发可点开的链接，去「发现 → 邀请家人」，那里能复制完整链接。后端不设有效期，但重新生成一次旧的即作废。";
                // The dialog's confirm button passes the same InviteCode to ChildClickAction 7.
                UiHelper.showConfirmDialog(dialogActivity, inviteTitle, inviteMessage, "复制邀请码", false, new ChildClickAction(dialogActivity, 7, inv));
                return unit;
            case 2:
                String code = (String) p;
                Intrinsics.checkNotNullParameter(code, "code");
                // inviteCode returns an error message or null, and only null lets the join go
                // ahead; on error the toast is the only effect.
                String codeError = Validate.INSTANCE.inviteCode(code);
                FamilyActivity joinActivity = this.activity;
                if (codeError != null) {
                    UiHelper.showToast(joinActivity, codeError);
                } else {
                    LinearLayout joiningBody = joinActivity.body;
                    if (joiningBody == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("body");
                        throw null;
                    }
                    // The code is sent exactly as typed, with no trimming. JoinFamilyTask's Family
                    // result comes back through FamilyPageAction 5.
                    UiUtils.showBusy(joinActivity, joiningBody, false, "加入中…", null, new JoinFamilyTask(code, null), new FamilyPageAction(joinActivity, 5), 8);
                }
                return unit;
            case 3:
                String n = (String) p;
                Intrinsics.checkNotNullParameter(n, "n");
                // Same pattern as the join branch: a non-null message is shown and stops the
                // request.
                String nameError = Validate.INSTANCE.name(n, true);
                FamilyActivity createActivity = this.activity;
                if (nameError != null) {
                    UiHelper.showToast(createActivity, nameError);
                } else {
                    LinearLayout creatingBody = createActivity.body;
                    if (creatingBody == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("body");
                        throw null;
                    }
                    // The create result is routed to action 8, which has no case of its own and
                    // lands in the default branch.
                    UiUtils.showBusy(createActivity, creatingBody, false, "创建中…", null, new CreateFamilyTask(n, null), new FamilyPageAction(createActivity, 8), 8);
                }
                return unit;
            case 4:
                JsonElement disbandResult = (JsonElement) p;
                // The JsonElement is only null-checked and never read, so any response content
                // leads to the same toast and reload.
                Intrinsics.checkNotNullParameter(disbandResult, "it");
                FamilyActivity disbandActivity = this.activity;
                UiHelper.showToast(disbandActivity, "家庭已解散");
                disbandActivity.loadList();
                return unit;
            case 5:
                Family fam = (Family) p;
                Intrinsics.checkNotNullParameter(fam, "fam");
                FamilyActivity joinedActivity = this.activity;
                // The toast quotes the joined family's name from the server result.
                UiHelper.showToast(joinedActivity, "已加入「" + fam.getName() + "」");
                fam.getId();
                joinedActivity.loadList();
                return unit;
            case 6:
                JsonElement leaveResult = (JsonElement) p;
                Intrinsics.checkNotNullParameter(leaveResult, "it");
                FamilyActivity leftActivity = this.activity;
                UiHelper.showToast(leftActivity, "已退出家庭");
                leftActivity.loadList();
                return unit;
            case 7:
                Family reloaded = (Family) p;
                Intrinsics.checkNotNullParameter(reloaded, "it");
                // Action 7 reloads silently, with no toast.
                this.activity.loadList();
                return unit;
            default:
                // Any action outside 0 to 7 ends up here, so p must be a Family or the cast
                // throws.
                Family createdFamily = (Family) p;
                Intrinsics.checkNotNullParameter(createdFamily, "fam");
                FamilyActivity createdActivity = this.activity;
                UiHelper.showToast(createdActivity, "已创建「" + createdFamily.getName() + "」");
                createdFamily.getId();
                createdActivity.loadList();
                return unit;
        }
    }
}
