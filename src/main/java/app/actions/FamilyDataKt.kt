package app.actions

import com.talralix.parent.core.ApiOut
import di.AppComponent

/**
 * 依次拉取 list → 子女 → 设备：list 出错时直接返回该错误；
 * 否则把 "设备SN → 名称" 与 "成员id → 昵称" 填入 [FamilyCache]，再返回 list 的数据。
 */
suspend fun loadFamilyData(): ApiOut<*> {
    val tasks = AppComponent.component().aiApi().list()
    if (tasks is ApiOut.Err) return tasks
    // Failures fetching children or devices become empty lists, so they never stop the tasks being
    // returned.
    val children = AppComponent.component().aiApi().children().dataOrNull() ?: emptyList()
    val devices = AppComponent.component().aiApi().devices().dataOrNull() ?: emptyList()
    // Empty keys are skipped; entries are only added or overwritten here, never removed.
    devices.forEach { if (it.device_sn.isNotEmpty()) FamilyCache.devices[it.device_sn] = it.name }
    children.forEach { if (it.child_member_id.isNotEmpty()) FamilyCache.children[it.child_member_id] = it.nickname }
    return ApiOut.Ok(tasks.dataOrNull() ?: emptyList())
}

fun statusCode(status: String): Int = when (status) {
    "delivered" -> FamilyViews.colorGreen
    "read" -> FamilyViews.colorGreen
    "draft" -> FamilyViews.colorLink
    "parse_failed" -> FamilyViews.colorRed
    "blocked" -> FamilyViews.colorRed
    else -> FamilyViews.colorHint
}
