/*
 * Runs one family-page action on invoke, chosen by mode, and returns Unit. Modes 0 and 2 show a
 * busy state over the activity's body while a FamilyDissolver or FamilyInviter runs, with a
 * FamilyPageAction as follow-up. Mode 1 opens a rename dialog for the owner only. Mode 3 collects
 * the other parents and opens a choice dialog whose pick goes to ResultCallback mode 0. The
 * default mode shows a confirm dialog whose confirm runs a new FamilyRowAction in mode 0, so this
 * class chains into itself for dissolving.
 */
package app.actions;

import android.widget.LinearLayout;

import com.talralix.parent.R;
import com.talralix.parent.core.FamilyMember;
import com.talralix.parent.ui.FamilyActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import app.ui.UiCallback;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

// One class for several family page actions; mode picks which one runs.
public final class FamilyRowAction implements Function0 {
    public final int mode;
    public final Home home;
    public final FamilyActivity activity;

    /**
     * This constructor always sets mode 1, the rename action.
     */
    public FamilyRowAction(Home home, FamilyActivity activity) {
        this.mode = 1;
        this.home = home;
        this.activity = activity;
    }

    public FamilyRowAction(FamilyActivity activity, Home home, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.home = home;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: {
                LinearLayout body = activity.body;
                // body is a late-initialized property of the activity; reading it before the
                // activity sets it throws here rather than passing null on to showBusy.
                if (body == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("body");
                    throw null;
                }

                UiUtils.showBusy(activity, body, false, "处理中…", null, new FamilyDissolver(home, null), new FamilyPageAction(activity, 4), 8);
                return Unit.INSTANCE;
            }
            case 1: {
                Home h = home;
                FamilyActivity a = activity;

                // Non-owners get only a toast. Owners get an input dialog prefilled with the
                // current family name, with 64 passed as the limit to match the hint. The entered
                // text goes to UiCallback mode 4 together with the activity and home.
                if (!h.isOwner) {
                    UiHelper.showToast(a, a.getString(R.string.family_owner_only));
                } else {
                    UiHelper.showInputDialog(a, "修改家庭名称", "最多 64 字", h.familyName, 64, new UiCallback(a, 4, h), 16);
                }
                return Unit.INSTANCE;
            }
            case 2: {
                LinearLayout body = activity.body;
                if (body == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("body");
                    throw null;
                }

                UiUtils.showBusy(activity, body, false, "生成中…", null, new FamilyInviter(home, null), new FamilyPageAction(activity, 1), 8);
                return Unit.INSTANCE;
            }
            case 3: {
                Home h = home;
                Iterable<FamilyMember> members = h.members;
                FamilyActivity a = activity;

                // Other parents in the family who have an account of their own
                ArrayList otherParents = new ArrayList();
                for (Object item : members) {
                    FamilyMember m = (FamilyMember) item;
                    if (m.isParent()) {
                        String pid = m.getParent_account_id();
                        // A member is kept only if they are a parent, have a non-empty parent
                        // account id, and that id differs from the current parent's id. For
                        // example, with A (parent, current account), B (parent, own account), C
                        // (parent, no account) and D (child), only B is kept.
                        if (!(pid == null || pid.length() == 0) && !Intrinsics.areEqual(m.getParent_account_id(), h.parent.getId())) {
                            otherParents.add(item);
                        }
                    }
                }

                // An empty list ends in a toast instead of an empty choice dialog.
                if (otherParents.isEmpty()) {
                    UiHelper.showToast(a, "家里只有你一位家长，先把另一半邀请进来");
                } else {
                    Iterable others = otherParents;
                    // names is built in the same order as otherParents, and otherParents itself
                    // goes to ResultCallback. The index picked in the dialog therefore maps back
                    // to the same member there.
                    Collection names = new ArrayList(CollectionsKt.collectionSizeOrDefault(others, 10));
                    Iterator iterator = others.iterator();
                    while (iterator.hasNext()) {
                        Object element = iterator.next();
                        FamilyMember m = (FamilyMember) element;
                        Object name = m.getNickname();
                        // An empty nickname is listed as 家长 so the choice row is never blank.
                        if (((CharSequence)name).length() == 0) {
                            name = "家长";
                        }
                        names.add(name);
                    }
                    UiHelper.showChoiceDialog(a, "转让给谁", (List)names, -1, new ResultCallback(others, a, h, 0));
                }
                return Unit.INSTANCE;
            }
            default: {
                Home h = home;
                FamilyActivity a = activity;
                String title = a.getString(R.string.family_dissolve);
                // Confirming runs FamilyRowAction mode 0, which starts the busy dissolve;
                // declining runs nothing from here.
                UiHelper.showConfirmDialog(a, title, "解散后家庭里的设备全部要重新激活绑定，孩子档案也会一起删掉，无法恢复。", "解散", true, new FamilyRowAction(a, h, 0));
                return Unit.INSTANCE;
            }
        }
    }
}
