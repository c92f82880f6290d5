/*
 * Describes one task record for kotlinx serialization, whose snake_case property names serve
 * directly as field keys.
 */
package com.talralix.parent.core

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so absent fields decode as empty, null, zero or "pending".
 */
@Serializable
data class TaskRow(
    val item_id: String = "",
    val type: String = "",
    val subject: String = "",
    val title: String = "",
    val detail: String? = null,
    val quantity_num: Int? = null,
    val quantity_unit: String? = null,
    val est_min: Int? = null,
    val confidence: Double = 0.0,
    val status: String = "pending",
    val status_actor: String? = null,
    val status_changed_at: String? = null
)
