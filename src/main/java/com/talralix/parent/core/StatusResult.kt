/*
 * Serializable result holding a homework id, applied and rejected entry lists, and optional item
 * id, revision and notify error.
 */
package com.talralix.parent.core

import kotlinx.serialization.Serializable

@Serializable
data class StatusResult(
    val homework_id: String = "",
    val applied: List<StatusApplied> = emptyList(),
    val rejected: List<StatusRejected> = emptyList(),
    val item_id: String? = null,
    val item_rev: Int? = null,
    val notify_error: String? = null,
)
