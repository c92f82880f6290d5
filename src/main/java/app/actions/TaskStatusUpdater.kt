package app.actions

import com.talralix.parent.core.TaskRow
import com.talralix.parent.ui.HomeworkTasksActivity
import di.AppComponent

/**
 * 把单个任务的新状态提交到后端。
 */
object TaskStatusUpdater {
    /**
     * Sends a single-item list pairing this task's item_id with nextStatus under the activity's
     * homeworkID.
     */
    suspend fun update(
        activity: HomeworkTasksActivity,
        task: TaskRow,
        nextStatus: String,
    ) = AppComponent.component().aiApi().setStatus(activity.homeworkID, listOf(task.item_id to nextStatus))
}
