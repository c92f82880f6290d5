/*
 * Handles results delivered back to the child edit screen, chosen by a fixed index given at
 * construction. Index 0 picks the edited child out of a loaded list, and 1 takes a gender choice.
 * Index 2, 3 and any higher index handle the delete, create and save replies by showing a toast
 * and finishing the activity. Cases 0 and 1 write gender and birthday onto the activity before
 * redrawing it.
 */
package app.actions;

import android.widget.LinearLayout;

import com.talralix.parent.core.Child;
import com.talralix.parent.ui.ChildEditActivity;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.json.JsonElement;

/// Callbacks of [ChildEditActivity], picked by [index]: child list loaded,
/// gender picked, child deleted, child created, child saved.
public final class ChildEditCallback implements Function1 {
    public final int index;
    public final ChildEditActivity activity;

    public ChildEditCallback(ChildEditActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        int which = index;
        Unit unit = Unit.INSTANCE;
        ChildEditActivity activity = this.activity;
        switch (which) {
            case 0: {
                List list = (List) obj;
                Intrinsics.checkNotNullParameter(list, "list");

                // first child with the edited id
                Iterator iterator = list.iterator();
                Object found = null;
                // The loop stops at the first Child whose id equals childId. areEqual also matches
                // when both values are null, and an empty list leaves found null.
                while (true) {
                    if (!iterator.hasNext()) {
                        found = null;
                        break;
                    }
                    Object next = iterator.next();
                    if (Intrinsics.areEqual(((Child) next).getId(), activity.childId)) {
                        found = next;
                        break;
                    }
                }
                Child child = (Child) found;
                // When no child matches, a single red row is shown in a new section and renderForm
                // is not called, so the form never appears.
                if (child == null) {
                    LinearLayout body = activity.body;
                    if (body == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("body");
                        throw null;
                    }
                    LinearLayout section = UiHelper.addSection(body, true);
                    UiHelper.addSettingRowWithDefaults(section, "这个孩子档案已经不在了", "", false, UiHelper.colorRed, null, 32);
                    UiHelper.removeLastDivider(section);
                } else {
                    activity.child = child;
                    activity.gender = child.getGender();
                    String birthday = child.getBirthday();
                    // A null birthday is stored as "", the empty form that ChildEditActionHandler
                    // turns back into null before calling the API.
                    if (birthday == null) {
                        birthday = "";
                    }
                    activity.birthday = birthday;
                    activity.renderForm();
                }
                return unit;
            }
            case 1:
                // The Integer comes from the gender choice dialog that ChildEditActionHandler
                // index 0 opens.
                activity.gender = (Integer) obj;
                activity.rebuildKeepingNick();
                return unit;
            case 2: {
                JsonElement response = (JsonElement) obj;
                Intrinsics.checkNotNullParameter(response, "it");
                UiHelper.showToast(activity, "已删除");
                activity.finish();
                return unit;
            }
            case 3: {
                Child child = (Child) obj;
                Intrinsics.checkNotNullParameter(child, "it");
                UiHelper.showToast(activity, "已添加「" + child.getNickname() + "」");
                activity.finish();
                return unit;
            }
            default: {
                JsonElement response = (JsonElement) obj;
                Intrinsics.checkNotNullParameter(response, "it");
                // The saved message comes from a string resource, unlike the literal toasts of the
                // delete and create cases.
                String savedToast = activity.getString(2131624182);
                Intrinsics.checkNotNullExpressionValue(savedToast, "getString(...)");
                UiHelper.showToast(activity, savedToast);
                activity.finish();
                return unit;
            }
        }
    }
}
