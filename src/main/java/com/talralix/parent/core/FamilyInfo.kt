package com.talralix.parent.core

import kotlinx.serialization.Serializable

/**
 * 家庭详情响应。
 * 缺省的字段反序列化为空字符串或空列表。
 */
@Serializable
data class FamilyInfo(
    val id: String = "",
    val name: String = "",
    val owner_user_id: String = "",
    val members: List<FamilyMember> = emptyList(),
    val devices: List<DeviceBrief> = emptyList(),
)
