/*
 * A serializable short device summary whose fields all default to an empty string.
 */
package com.talralix.parent.core

import kotlinx.serialization.Serializable

@Serializable
data class DeviceBrief(
    val id: String = "",
    val name: String = "",
    val device_sn: String = "",
    val status: String = "",
)
