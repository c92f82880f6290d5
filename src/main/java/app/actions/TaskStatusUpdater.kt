/*
 * Sends one task's new status to the backend as a suspend job. The homework id is read from the
 * activity at call time.
 */
package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.ApiOut
import com.talralix.parent.core.StatusResult

import com.talralix.parent.core.TaskRow
import com.talralix.parent.ui.HomeworkTasksActivity

/**
 * 把单个任务的新状态提交到后端。
 */
class TaskStatusUpdater(
    private val activity: HomeworkTasksActivity, private val task: TaskRow, private val nextStatus: String,
    @Suppress("UNUSED_PARAMETER") c: Any?,
) : suspend () -> ApiOut<StatusResult> {
    /**
     * Each call makes one setStatus request using the task and status fixed when this object was
     * built.
     */
    override suspend fun invoke() = update(activity, task, nextStatus)

    /**
     * Sends a single-item list pairing this task's item_id with nextStatus under the activity's
     * homeworkId.
     */
    suspend fun update(
        activity: HomeworkTasksActivity,
        task: TaskRow,
        nextStatus: String,
    ) = ParentApp.instance.aiApi.setStatus(activity.homeworkId, listOf(task.item_id to nextStatus))
}
