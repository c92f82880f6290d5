/*
 * Holds one item's delivery tracking state as a serializable record: its revision beside the
 * stored and prompted revisions, timestamps and failure details.
 */
package com.talralix.parent.core

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization can decode input that omits any of them.
 */
@Serializable
data class DeliveryItem(
    val item_id: String = "",
    val item_rev: Int = 0,
    val stored_rev: Int = 0,
    val prompted_rev: Int = 0,
    val stored_at: String? = null,
    val read_at: String? = null,
    val notify_state: String = "",
    val store_failures: Int = 0,
    val last_error: String? = null,
    val notified: Boolean = false,
    val content_on_device: Boolean = false,
)
