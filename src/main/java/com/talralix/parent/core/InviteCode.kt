/*
 * Serializable invite holding a family id, code and expiry; missing fields take defaults.
 */
package com.talralix.parent.core

import kotlinx.serialization.Serializable

@Serializable
data class InviteCode(
    val family_id: String = "",
    val invite_code: String = "",
    val expire_time: Long = 0L,
)
