package com.talralix.parent.core

import kotlinx.serialization.Serializable

/** A single homework task. */
@Serializable
data class HwItem(
    val item_id: String = "",
    val type: String = "other",
    val subject: String = "",
    val title: String = "",
    val detail: String? = null,
    val quantity: Quantity? = null,
    val est_min: Int? = null,
    val confidence: Double = 0.5,
    val refs: List<HwRef> = emptyList(),
    val status: String = "pending",
    val status_actor: String? = null
)
