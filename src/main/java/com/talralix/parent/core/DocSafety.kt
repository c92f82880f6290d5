/*
 * Serializable holder for input label, output label and review state strings.
 */
package com.talralix.parent.core

import kotlinx.serialization.Serializable

@Serializable
data class DocSafety(
    val input_label: String = "",
    val output_label: String = "",
    val review_state: String = "",
)
