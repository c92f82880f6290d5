/*
 * Serializable record of one rejected task item and its reason.
 */
package com.talralix.parent.core

import kotlinx.serialization.Serializable

@Serializable
data class StatusRejected(
    val task_item_id: String = "",
    val reason: String = "",
)
