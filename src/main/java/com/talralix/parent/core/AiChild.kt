/*
 * Serializable child record; any field missing on decode defaults to an empty string.
 */
package com.talralix.parent.core

import kotlinx.serialization.Serializable

@Serializable
data class AiChild(
    val child_member_id: String = "",
    val nickname: String = "",
    val avatar: String = "",
)
