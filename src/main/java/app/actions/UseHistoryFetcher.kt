/*
 * Builds one recent-use list by querying each device's use history in turn and labelling each
 * record with its child's nickname.
 */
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
        // Maps child id to nickname; if two children share an id, the later one wins.
        val childById = children.associateBy({ it.id }, { it.nickname })

        var successCount = 0
        var firstError: ApiOut.Err? = null
        val entries = mutableListOf<RecentEntry>()

        // At most 5 devices with 3 records each, so up to 15 entries reach the sort before the cut
        // to 12.
        for (device in devices.take(5)) {
            when (val history = ParentApp.instance.api.useHistory(device.id, limit = 3)) {
                is ApiOut.Err -> {
                    if (firstError == null) firstError = history
                }
                is ApiOut.Ok -> {
                    successCount++
                    history.data.forEach { record ->
                        val name = childById[record.child_member_id] ?: "孩子#${record.child_member_id}"
                        entries.add(RecentEntry(device, record, name))
                    }
                }
            }
        }

        // One success is enough to return Ok and drop the other errors; only when every call fails
        // is the first error returned, and an empty device list gives Ok with an empty list.
        if (successCount == 0) {
            return firstError ?: ApiOut.Ok(emptyList())
        }

        val sorted = entries.sortedByDescending { it.record.start_time }
        return ApiOut.Ok(sorted.take(12))
    }
}
