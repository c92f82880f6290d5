/*
 * Serializable child record; absent fields decode to defaults, with status 1 and birthday null.
 */
package com.talralix.parent.core

import kotlinx.serialization.Serializable

@Serializable
data class Child(
    val id: String = "",
    val nickname: String = "",
    val avatar: String = "",
    val gender: Int = 0,
    val birthday: String? = null,
    val status: Int = 1,
)
