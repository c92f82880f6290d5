package app.actions

import com.talralix.parent.core.ApiOut

/**
 * 加载作业页数据，流程见 [loadFamilyData]。
 */
object FamilyLoader {
    /**
     * Returns loadFamilyData's result as is, including its early list error.
     */
    suspend fun load() = loadFamilyData()
}

/** The homework tab's loader, as MainMenuAction builds it. */
class HomeworkTabLoader(@Suppress("UNUSED_PARAMETER") kind: Int, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> ApiOut<*> {
    override suspend fun invoke() = FamilyLoader.load()
}
