package app.actions

/**
 * 加载家庭页数据，流程见 [loadFamilyData]。
 */
object FamilyLoader {
    /**
     * Returns loadFamilyData's result as is, including its early list error.
     */
    suspend fun load() = loadFamilyData()
}
