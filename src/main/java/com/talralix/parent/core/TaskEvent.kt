/*
 * Serializable record of one item moving from one status to another, with actor, device_sn and
 * changed_at kept as plain strings that default to empty.
 */
package com.talralix.parent.core

import kotlinx.serialization.Serializable

@Serializable
data class TaskEvent(
    val item_id: String = "",
    val from_status: String = "",
    val to_status: String = "",
    val actor: String = "",
    val device_sn: String = "",
    val changed_at: String = "",
)
