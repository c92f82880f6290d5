package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.ApiOut
import com.talralix.parent.core.TaskBoard

import com.talralix.parent.ui.HomeworkTasksActivity

/**
 * 拉取该作业的任务列表。
 */
class TaskListLoader(private val activity: HomeworkTasksActivity, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> ApiOut<TaskBoard> {
    override suspend fun invoke() = load(activity)

    /**
     * Reads homeworkId from the activity at call time; nothing is cached here.
     */
    suspend fun load(activity: HomeworkTasksActivity) =
        ParentApp.instance.aiApi.tasks(activity.homeworkId)
}
