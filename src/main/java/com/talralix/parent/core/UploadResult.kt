/*
 * Serializable upload result; every field has a default, so keys absent from the input still
 * decode.
 */
package com.talralix.parent.core

import kotlinx.serialization.Serializable

@Serializable
data class UploadResult(
    val homework_id: String = "",
    val state: String = "",
    val source_kind: String = "",
    val asset_id: String? = null,
    val parse_queued: Boolean = false,
    val poll_hint_ms: Int = 1500,
)
