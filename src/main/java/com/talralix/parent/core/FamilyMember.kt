package com.talralix.parent.core

import kotlinx.serialization.Serializable

/**
 * 家庭成员。
 *
 * 设计要点：
 * - `member_type` 是服务端字符串，取值 `child` / `parent`，但用宽容的 String 兼容演进。
 * - `parent_account_id` 是关联的家长账号 id，可为 null。
 */
@Serializable
data class FamilyMember(
    val id: String = "",
    val nickname: String = "",
    val parent_account_id: String? = null,
    val member_type: String = "",
) {
    /**
     * Exact, case-sensitive match; any other member_type, including empty, makes both isChild and
     * isParent false.
     */
    val isChild: Boolean
        get() = member_type == "child"

    val isParent: Boolean
        get() = member_type == "parent"
}
