/*
 * Edits an item's quantity in two steps: an instance holding the current Quantity validates the
 * count text, then opens a unit dialog prefilled with the old unit; that dialog's callback is a
 * second instance holding the parsed count, which stores Quantity(count, unit) and re-renders.
 */
package app.actions

import com.talralix.parent.core.Quantity
import com.talralix.parent.ui.HomeworkDraftActivity

class QuantityEditor private constructor(
    val index: Int,
    val activity: HomeworkDraftActivity,
    val value: Any?,
    val position: Int
) : (Any) -> Any {
    constructor(activity: HomeworkDraftActivity, position: Int, value: Int?) : this(1, activity, value, position)

    constructor(activity: HomeworkDraftActivity, quantity: Quantity?, position: Int) : this(0, activity, quantity, position)

    override fun invoke(input: Any): Any = when (index) {
        0 -> {
            val quantity = value as Quantity?
            val text = input as String
            val trimmed = text.trim().toString()
            // "" gives a null count and "3" gives 3, while "3a" fails parsing, shows the toast and
            // opens no dialog.
            val count = if (trimmed.isEmpty()) null else trimmed.toIntOrNull()
            if (text.trim().toString().isNotEmpty() && count == null) {
                UiHelper.showToast(activity, "数量要填数字")
            } else {
                val unit = quantity?.unit ?: ""
                UiHelper.showInputDialog(activity, "单位", "如：题、页、遍、分钟", unit, 0, QuantityEditor(activity, position, count), 48)
            }
        }
        else -> {
            val count = value as Int?
            activity.items[position] = activity.items[position].copy(
                quantity = Quantity(count, (input as String).trim().toString())
            )
            activity.renderDraft()
        }
    }
}
