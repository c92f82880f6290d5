/*
 * Serializable family record of id, name, invite code and owner user id.
 */
package com.talralix.parent.core

import kotlinx.serialization.Serializable

@Serializable
data class Family(
    val id: String = "",
    val name: String = "",
    val invite_code: String = "",
    val owner_user_id: String = "",
)
