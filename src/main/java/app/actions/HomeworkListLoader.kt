/*
 * Exposes loadHomeworkList in two forms: a singleton load call, and a tab loader class whose
 * invoke delegates to it. The tab loader ignores both of its constructor arguments.
 */
package app.actions

import com.talralix.parent.core.ApiOut

/**
 * 加载作业页数据，流程见 [loadHomeworkList]。
 */
object HomeworkListLoader {
    /**
     * Returns loadHomeworkList's result as is, including its early list error.
     */
    suspend fun load() = loadHomeworkList()
}

/** The homework tab's loader, as MainMenuAction builds it. */
class HomeworkTabLoader(@Suppress("UNUSED_PARAMETER") kind: Int, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> ApiOut<*> {
    override suspend fun invoke() = HomeworkListLoader.load()
}
