/*
 * Copies each edit of an item's title field into activity.items[index] as trimmed text, without
 * re-rendering the draft.
 */
package app.actions

import android.text.Editable
import android.text.TextWatcher
import com.talralix.parent.ui.HomeworkDraftActivity

class ItemTextWatcher(val index: Int, val activity: HomeworkDraftActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    override fun afterTextChanged(s: Editable?) {
        // An index outside the current list is ignored rather than throwing.
        if (index >= 0 && index < activity.items.size) {
            activity.items[index] = activity.items[index].copy(title = s?.toString()?.trim() ?: "")
        }
    }
}
