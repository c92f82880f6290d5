/*
 * Serializable event report carrying an app id, event name and version.
 */
package com.talralix.parent.ota

import kotlinx.serialization.Serializable

@Serializable
data class OtaReportRequest(
    val app_id: String,
    val event: String,
    val version: String,
)
