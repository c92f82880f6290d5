/*
 * Serializable result holding a changed flag, current child member id and optional Child.
 */
package com.talralix.parent.core

import kotlinx.serialization.Serializable

@Serializable
data class SwitchResult(
    val changed: Boolean = false,
    val current_child_member_id: String = "",
    val current_child: Child? = null,
)
