/*
 * Serializable reply to an update check; every field has a default, so a field missing from the
 * input decodes as false, zero, empty or null.
 */
package com.talralix.parent.ota

import kotlinx.serialization.Serializable

@Serializable
data class OtaCheckResponse(
    val update_available: Boolean = false,
    val version: String = "",
    val url: String = "",
    val size: Long = 0,
    val changelog: String = "",
    val force_upgrade: Boolean = false,
    val min_acceptable_version: String? = null,
)
