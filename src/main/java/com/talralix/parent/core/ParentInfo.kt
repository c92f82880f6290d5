/*
 * Serializable pairing of a parent with family info; either part may be null.
 */
package com.talralix.parent.core

import kotlinx.serialization.Serializable

@Serializable
data class ParentInfo(
    val user: Parent? = null,
    val family: FamilyInfo? = null,
)
