/*
 * Loads the homework list and fills LookupCache with device names and child nicknames. statusColor
 * maps a task status string to a UiHelper colour.
 */
@file:JvmName("FamilyDataKt")

package app.actions

import com.talralix.parent.ParentApp

import com.talralix.parent.core.ApiOut

/**
 * 依次拉取 list → 子女 → 设备：list 出错时直接返回该错误；
 * 否则把 "设备SN → 名称" 与 "成员id → 昵称" 填入 [LookupCache]，再返回 list 的数据。
 */
suspend fun loadHomeworkList(): ApiOut<*> {
    // The list is fetched first. On error it returns at once, so children and devices are not
    // requested.
    val tasks = ParentApp.instance.aiApi.list()
    if (tasks is ApiOut.Err) return tasks
    // A failed children or devices call becomes an empty list, so the cache is left as is and the
    // list is still returned.
    val children = ParentApp.instance.aiApi.children().dataOrNull() ?: emptyList()
    val devices = ParentApp.instance.aiApi.devices().dataOrNull() ?: emptyList()
    // Entries with an empty key are skipped, and a repeated key overwrites the earlier name.
    devices.forEach { if (it.device_sn.isNotEmpty()) LookupCache.deviceNames[it.device_sn] = it.name }
    children.forEach { if (it.child_member_id.isNotEmpty()) LookupCache.childNicknames[it.child_member_id] = it.nickname }
    // Null list data is returned as an empty list.
    return ApiOut.Ok(tasks.dataOrNull() ?: emptyList())
}

/**
 * Any status not listed, including unknown ones, gets colorHint.
 */
fun statusColor(status: String): Int = when (status) {
    "delivered" -> UiHelper.colorGreen
    "read" -> UiHelper.colorGreen
    "draft" -> UiHelper.colorLink
    "parse_failed" -> UiHelper.colorRed
    "blocked" -> UiHelper.colorRed
    else -> UiHelper.colorHint
}
