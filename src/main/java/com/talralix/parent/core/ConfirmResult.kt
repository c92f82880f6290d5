/*
 * Serializable confirmation reply whose snake_case property names are the wire keys; every
 * property has a default, so absent keys decode to empty strings, zeros, null or empty lists.
 */
package com.talralix.parent.core

import kotlinx.serialization.Serializable

@Serializable
data class ConfirmResult(
    val homework_id: String = "",
    val revision: Int = 0,
    val state: String = "",
    val item_id: String = "",
    val item_rev: Int = 0,
    val digest: String = "",
    val notify_error: String? = null,
    val violations: List<Violation> = emptyList(),
    val status_carried: List<String> = emptyList(),
)
