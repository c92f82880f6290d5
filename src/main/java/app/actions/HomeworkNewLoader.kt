package app.actions

import com.talralix.parent.ui.HomeworkNewActivity

internal suspend fun HomeworkNewLoader(hostActivity: HomeworkNewActivity): Any? {
    // Option loading happens inside the activity; this only returns its result.
    return HomeworkNewActivity.loadOptions(hostActivity)
}
