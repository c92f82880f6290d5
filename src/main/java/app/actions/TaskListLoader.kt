package app.actions

import com.talralix.parent.ui.HomeworkTasksActivity
import di.AppComponent

/**
 * 拉取该作业的任务列表。
 */
object TaskListLoader {
    /**
     * Reads homeworkID from the activity at call time; nothing is cached here.
     */
    suspend fun load(activity: HomeworkTasksActivity) =
        AppComponent.component().aiApi().tasks(activity.homeworkID)
}
