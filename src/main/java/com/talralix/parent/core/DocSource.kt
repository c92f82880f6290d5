/*
 * Serializable source record with kind, nullable asset id and confidence, default 0.0.
 */
package com.talralix.parent.core

import kotlinx.serialization.Serializable

@Serializable
data class DocSource(
    val kind: String = "",
    val asset_id: String? = null,
    val confidence: Double = 0.0,
)
