package com.talralix.parent.core

import kotlinx.serialization.Serializable

/** 数量/单位。 */
@Serializable
data class Quantity(
    val num: Int? = null,
    val unit: String? = null,
)
