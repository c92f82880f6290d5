/*
 * Applies one editor result to activity.items[position], chosen by kind: 0 sets estimated minutes,
 * 1 the trimmed subject, any other kind the type picked by index from HwEnum's TYPES; each path
 * stores a copy and re-renders the draft.
 */
package app.actions

import com.talralix.parent.core.HwEnum
import com.talralix.parent.ui.HomeworkDraftActivity

class HomeworkItemUpdater(
    val activity: HomeworkDraftActivity,
    val position: Int,
    val kind: Int
) : (Any) -> Any {
    override fun invoke(input: Any): Any = when (kind) {
        0 -> {
            val text = input as String
            activity.items[position] =
                if (text.isBlank()) activity.items[position].copy(est_min = null)
                else activity.items[position].copy(est_min = text.trim().toIntOrNull() ?: activity.items[position].est_min)
            activity.renderDraft()
        }
        1 -> {
            val subject = input as String
            activity.items[position] = activity.items[position].copy(subject = subject.trim())
            activity.renderDraft()
        }
        else -> {
            val typeIndex = input as Int
            activity.items[position] = activity.items[position].copy(type = HwEnum.INSTANCE.getTYPES()[typeIndex] as String)
            activity.renderDraft()
        }
    }
}
