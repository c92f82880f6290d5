/*
 * Serializable record of a parent with access and refresh tokens and their expiry values.
 */
package com.talralix.parent.core

import kotlinx.serialization.Serializable

@Serializable
data class AuthResult(
    val parent: Parent? = null,
    val access_token: String = "",
    val refresh_token: String = "",
    val access_exp: Long = 0,
    val refresh_exp: Long = 0,
)
