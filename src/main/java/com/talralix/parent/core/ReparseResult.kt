package com.talralix.parent.core

import kotlinx.serialization.Serializable

/** 触发重解析结果。 */
@Serializable
data class ReparseResult(
    val homework_id: String = "",
    val parse_queued: Boolean = false,
)
