package app.actions

/**
 * 按家庭的设备与子女拉取使用历史。
 */
object PairSyncJob {
    /**
     * Hands the holder's devices and children straight to collectUseHistory, without filtering.
     */
    suspend fun sync(holder: FamilyHolder) =
        UseHistoryFetcher.collectUseHistory(holder.devices, holder.children)
}
