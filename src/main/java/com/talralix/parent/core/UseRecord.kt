/*
 * Holds one serializable usage record; all fields have defaults, so missing keys still decode, and
 * end_time may stay null.
 */
package com.talralix.parent.core

import kotlinx.serialization.Serializable

@Serializable
data class UseRecord(
    val id: String = "",
    val iot_device_id: String = "",
    val child_member_id: String = "",
    val switch_source: Int = 0,
    val switched_by_parent_account_id: String? = null,
    val start_time: String = "",
    val end_time: String? = null,
)
