/*
 * Collects use history for a Home's devices and children, wrapped as a suspend job returning the
 * recent entries.
 */
package app.actions

import com.talralix.parent.core.ApiOut
import com.talralix.parent.core.Child
import com.talralix.parent.core.Device

/**
 * 按家庭的设备与子女拉取使用历史。
 */
class PairSyncJob(private val holder: Home, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> ApiOut<List<RecentEntry>> {
    override suspend fun invoke() = sync(holder)

    /**
     * These casts check only that each value is a List, not the type of its elements.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun sync(holder: Home) =
        UseHistoryFetcher.collectUseHistory(holder.devices as List<Device>, holder.children as List<Child>)
}
