/*
 * Zero-argument action on one entry of HomeworkDraftActivity.items, picked by an action code.
 * Codes 0 to 3 open a dialog to edit the entry's subject, type, quantity or estimated minutes and
 * hand the answer to an updater object; code 4 asks to confirm a delete; any other code deletes
 * the entry and redraws the draft. The confirm dialog's accept action is a new instance from the
 * two-argument constructor, which fixes the code to 5, so confirming leads into the delete branch.
 */
package app.actions;

import com.talralix.parent.core.HwEnum;
import com.talralix.parent.core.HwItem;
import com.talralix.parent.core.Quantity;
import com.talralix.parent.ui.HomeworkDraftActivity;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class HomeworkItemAction implements Function0 {
    public final int action;
    public final int index;
    public final HomeworkDraftActivity activity;

    public HomeworkItemAction(int index, HomeworkDraftActivity activity) {
        this.action = 5;
        this.index = index;
        this.activity = activity;
    }

    public HomeworkItemAction(HomeworkDraftActivity activity, int index, int action) {
        this.action = action;
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        int action = this.action;
        int fallbackIndex = 0;
        HomeworkDraftActivity homeworkDraftActivity = this.activity;
        Unit unit = Unit.INSTANCE;
        // Codes 0 to 3 call items.get(position) with no range check, so position must still index
        // an existing entry when the action runs.
        int position = this.index;
        if (action == 0) {
            UiHelper.showInputDialog(homeworkDraftActivity, "\u8fd9\u4e00\u9879\u7684\u5b66\u79d1", "\u5982\uff1a\u6570\u5b66 / \u8bed\u6587 / \u82f1\u8bed", ((HwItem) homeworkDraftActivity.items.get(position)).getSubject(), 20, new HomeworkItemUpdater(homeworkDraftActivity, position, 1), 16);
            return unit;
        } else if (action != 1) {
            if (action == 2) {
                Quantity quantity = ((HwItem) homeworkDraftActivity.items.get(position)).getQuantity();
                Integer num;
                String value;
                // A missing Quantity and a null count both prefill the dialog with an empty
                // string; otherwise the count is shown as decimal text, for example 12 becomes
                // "12".
                if (quantity == null || (num = quantity.getNum()) == null
                        || (value = String.valueOf(num.intValue())) == null) {
                    value = "";
                }
                // QuantityEditor receives the existing Quantity, which may be null, along with the
                // position.
                UiHelper.showInputDialog(homeworkDraftActivity, "\u6570\u91cf", "\u9898 / \u9875 / \u904d\u7684\u6570\u91cf\uff0c\u7559\u7a7a\u8868\u793a\u6ca1\u6709", value, 0, new QuantityEditor(homeworkDraftActivity, quantity, position), 48);
                return unit;
            } else if (action == 3) {
                Integer estMin = ((HwItem) homeworkDraftActivity.items.get(position)).getEst_min();
                String value;
                if (estMin == null || (value = String.valueOf(estMin.intValue())) == null) {
                    value = "";
                }
                UiHelper.showInputDialog(homeworkDraftActivity, "\u8fd9\u4e00\u9879\u9884\u8ba1\u7528\u65f6\uff08\u5206\u949f\uff09", "\u6574\u6570\uff0c\u7559\u7a7a\u8868\u793a\u6ca1\u4f30", value, 0, new HomeworkItemUpdater(homeworkDraftActivity, position, 0), 48);
                return unit;
            } else if (action == 4) {
                UiHelper.showConfirmDialog(homeworkDraftActivity, "\u5220\u6389\u8fd9\u4e00\u9879\uff1f", "\u4e0b\u53d1\u4e4b\u524d\u5220\u6389\u5c31\u53ea\u662f\u8349\u7a3f\u91cc\u5c11\u4e00\u6761\uff0c\u4e0d\u5f71\u54cd\u5df2\u7ecf\u53d1\u51fa\u53bb\u7684\u7248\u672c\u3002", "\u5220\u9664", true, new HomeworkItemAction(position, homeworkDraftActivity));
                return unit;
            } else {
                // Confirmed delete: remove the item if the index is still valid, then redraw
                if (position >= 0) {
                    // Example: with three entries, position 3 removes nothing, yet renderDraft
                    // still runs.
                    if (position < homeworkDraftActivity.items.size()) {
                        homeworkDraftActivity.items.remove(position);
                    }
                }
                homeworkDraftActivity.renderDraft();
                return unit;
            }
        } else {
            Iterable<String> types = HwEnum.INSTANCE.getTYPES();
            // Labels are built by mapping each code in HwEnum TYPES through HwEnum.type in the
            // same order, so a label's index equals its code's index in TYPES.
            ArrayList labels = new ArrayList(CollectionsKt.collectionSizeOrDefault(types, 10));
            for (String type : types) {
                labels.add(HwEnum.INSTANCE.type(type));
            }
            int typeIndex = HwEnum.INSTANCE.getTYPES().indexOf(((HwItem) homeworkDraftActivity.items.get(position)).getType());
            // A type that is not in TYPES makes indexOf return -1, so the dialog falls back to
            // preselecting the first entry.
            int selected = typeIndex >= 0 ? typeIndex : fallbackIndex;
            UiHelper.showChoiceDialog(homeworkDraftActivity, "\u8fd9\u4e00\u9879\u7684\u7c7b\u578b", labels, selected, new HomeworkItemUpdater(homeworkDraftActivity, position, 2));
            return unit;
        }
    }
}
