/*
 * Serializable id, name and nullable family id; absent fields take their defaults.
 */
package com.talralix.parent.core

import kotlinx.serialization.Serializable

@Serializable
data class BindResult(val id: String = "", val name: String = "", val family_id: String? = null)
