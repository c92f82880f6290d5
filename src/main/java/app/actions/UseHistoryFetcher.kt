package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.ApiOut
import com.talralix.parent.core.Child
import com.talralix.parent.core.Device

/**
 * Collects recent use records from several devices into one list, newest start time first and
 * capped at 12 items.
 */
object UseHistoryFetcher {
    suspend fun collectUseHistory(
        devices: List<Device>,
        children: List<Child>
    ): ApiOut<List<RecentEntry>> {
        val childById = children.associateBy({ it.id }, { it.nickname })

        var successCount = 0
        var firstError: ApiOut.Err? = null
        val out = mutableListOf<RecentEntry>()

        // At most 5 devices with 3 records each gives up to 15 records before the cut to 12.
        for (d in devices.take(5)) {
            when (val history = ParentApp.instance.api.useHistory(d.id, limit = 3)) {
                is ApiOut.Err -> {
                    if (firstError == null) firstError = history
                }
                is ApiOut.Ok -> {
                    successCount++
                    history.data.forEach { r ->
                        val name = childById[r.child_member_id] ?: "孩子#${r.child_member_id}"
                        out.add(RecentEntry(d, r, name))
                    }
                }
            }
        }

        // A failure is reported only if every device failed. With no devices this returns an empty
        // Ok.
        if (successCount == 0) {
            return firstError ?: ApiOut.Ok(emptyList())
        }

        val sorted = out.sortedByDescending { it.record.start_time }
        return ApiOut.Ok(sorted.take(12))
    }
}
