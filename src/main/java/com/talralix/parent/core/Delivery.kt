/*
 * Serializable delivery status with its items; absent keys decode to "not_delivered" and an empty
 * list.
 */
package com.talralix.parent.core

import kotlinx.serialization.Serializable

@Serializable
data class Delivery(
    val state: String = "not_delivered",
    val items: List<DeliveryItem> = emptyList(),
)
