/*
 * Fetches the AI draft for the activity's homework and keeps refetching while aiApi.isParsing
 * accepts the error, then renders either the draft or an error panel into activity.body. Polling
 * is bounded: each retry waits activity.delayMillis, and retries stop once 200 seconds have passed
 * since the first request. When the loop settles, recognizing is cleared before the lifecycle
 * check, so even a finishing activity has the flag reset. DraftPollingJob runs pollDraft as a
 * coroutine body and ignores the scope it is given.
 */
package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.ApiOut
import com.talralix.parent.ui.HomeworkDraftActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun pollDraft(activity: HomeworkDraftActivity) {
    val maxWaitTime = 200000L
    // The deadline is fixed before the first request, so request time counts toward the 200000 ms
    // budget; with delayMillis 2000, no more than about 100 retries fit.
    val maxTime = System.currentTimeMillis() + maxWaitTime
    var result = ParentApp.instance.aiApi.draft(activity.homeworkId)
    // The loop repeats only through continue; every other path reaches the final return, so the
    // result is rendered once.
    while (true) {
        when (result) {
            is ApiOut.Err -> {
                // We poll if it's still parsing and we haven't exceeded the max time
                val isParsing = ParentApp.instance.aiApi.isParsing(result)
                if (isParsing) {
                    // Past the deadline, a still-parsing error falls through and is shown like any
                    // other error.
                    if (System.currentTimeMillis() < maxTime) {
                        delay(activity.delayMillis)
                        result = ParentApp.instance.aiApi.draft(activity.homeworkId)
                        continue
                    }
                }
            }
            else -> Unit
        }
        activity.recognizing = false
        if (activity.isFinishing || activity.isDestroyed) return
        activity.body.removeAllViews()
        when (result) {
            is ApiOut.Ok -> {
                activity.homeworkDoc = result.data
                // Copying into a new ArrayList means later edits to activity.items leave
                // result.data.items unchanged.
                activity.items = ArrayList(result.data.items)
                activity.deadline = result.data.due_at
                activity.estimatedMinutes = result.data.estimated_total_min
                activity.renderDraft()
            }
            is ApiOut.Err -> {
                // Two known codes get fixed hints; any other code shows the server's own message.
                val message = when (result.code) {
                    "parsing_in_progress" -> "识别还没结束（图越大越慢），可以再等等或手动刷新一次"
                    "parse_failed_no_items" -> "照片里没认出任何一项作业，重拍一张更清楚的效果最好"
                    else -> result.message
                }
                val section = UiHelper.addSection(activity.body, false)
                val label = UiHelper.createLabel(activity, message, 15.0f, UiHelper.colorText, 48).apply {
                    setPadding(
                        UiHelper.dpToPx(activity, 18), 
                        UiHelper.dpToPx(activity, 18), 
                        UiHelper.dpToPx(activity, 18), 
                        UiHelper.dpToPx(activity, 6)
                    )
                }
                section.addView(label)
                UiHelper.addSettingRowWithDefaults(section, "服务器原因码", result.code, false, 0, null, 48)
                UiHelper.removeLastDivider(section)
                // The three buttons, refresh, recognize again and skip assigning for now, map to
                // HomeworkDraftPageAction kinds 6, 7 and 8.
                UiHelper.addButton(activity.body, "刷新看看", true, HomeworkDraftPageAction(6, activity))
                UiHelper.addButton(activity.body, "重新识别", false, HomeworkDraftPageAction(7, activity))
                UiHelper.addButton(activity.body, "先不布置了", false, HomeworkDraftPageAction(8, activity))
            }
        }
        return
    }
}

/** The draft screen's recognition job, as HomeworkDraftActivity.startRecognition launches it. */
class DraftPollingJob(private val activity: HomeworkDraftActivity, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = pollDraft(activity)
}
