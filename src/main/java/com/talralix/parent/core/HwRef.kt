package com.talralix.parent.core

import kotlinx.serialization.Serializable

/** Pointer from an item back to a region of a source asset. */
@Serializable
data class HwRef(val asset_id: String? = null, val bbox: List<Int> = emptyList())
