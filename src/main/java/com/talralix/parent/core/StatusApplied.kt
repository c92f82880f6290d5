package com.talralix.parent.core

import kotlinx.serialization.Serializable

/** 状态切换结果。 */
@Serializable
data class StatusApplied(
    val task_item_id: String = "",
    val status: String = "",
    val deduped: Boolean = false,
)
