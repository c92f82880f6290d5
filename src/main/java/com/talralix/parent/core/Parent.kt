/*
 * Serializable parent record; only family_id is nullable, and status defaults to 1.
 */
package com.talralix.parent.core

import kotlinx.serialization.Serializable

@Serializable
data class Parent(
    val id: String = "",
    val family_id: String? = null,
    val phone: String = "",
    val nickname: String = "",
    val avatar: String = "",
    val status: Int = 1,
)
