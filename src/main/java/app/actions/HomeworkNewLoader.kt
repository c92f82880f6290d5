/*
 * Delegates homework option loading to the activity's companion loader, returning its result
 * unchanged.
 */
package app.actions

import com.talralix.parent.ui.HomeworkNewActivity

internal suspend fun loadHomeworkOptions(hostActivity: HomeworkNewActivity): Any? {
    return HomeworkNewActivity.loadOptions(hostActivity)
}
