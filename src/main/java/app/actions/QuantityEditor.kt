package app.actions

import com.talralix.parent.core.Quantity
import com.talralix.parent.ui.HomeworkDraftActivity

/**
 * Two-step edit. Index 0 checks the count and opens a unit dialog. That dialog's result goes to an
 * index 1 instance carrying the parsed count.
 */
class QuantityEditor private constructor(
    val index: Int,
    val activity: HomeworkDraftActivity,
    val value: Any?,
    val boxId: Int
) : (Any) -> Any {
    constructor(activity: HomeworkDraftActivity, boxId: Int, value: Int?) : this(1, activity, value, boxId)

    constructor(activity: HomeworkDraftActivity, provider: Quantity?, boxId: Int) : this(0, activity, provider, boxId)

    override fun invoke(input: Any): Any = when (index) {
        0 -> {
            val provider = value as Quantity?
            val text = input as String
            val trim2 = text.trim().toString()
            val intOrNull = if (trim2.isEmpty()) null else trim2.toIntOrNull()
            // A blank count is accepted and stored as null. Only non-empty, non-numeric text is
            // rejected.
            if (text.trim().toString().isNotEmpty() && intOrNull == null) {
                UiHelper.showToast(activity, "数量要填数字")
            } else {
                val unit = provider?.unit ?: ""
                UiHelper.showInputDialog(activity, "单位", "如：题、页、遍、分钟", unit, 0, QuantityEditor(activity, boxId, intOrNull), 48)
            }
        }
        else -> {
            // In this step boxId is used as the position in activity.items.
            val index = value as Int?
            activity.items[boxId] = activity.items[boxId].copy(
                quantity = Quantity(index, (input as String).trim().toString())
            )
            activity.renderDraft()
        }
    }
}
