/*
 * Serializable record pairing a path with a reason text.
 */
package com.talralix.parent.core

import kotlinx.serialization.Serializable

@Serializable
data class Violation(val path: String = "", val reason: String = "")
