/*
 * Holds one device record for kotlinx serialization, with defaults so absent fields decode empty;
 * getters turn the raw state codes into flags and a label.
 */
package com.talralix.parent.core

import kotlinx.serialization.Serializable

@Serializable
data class Device(
    val id: String = "",
    val device_sn: String = "",
    val name: String = "",
    val model: String = "",
    val firmware: String = "",
    val family_id: String? = null,
    val activate_state: Int = 0,   // 0=未激活, 1=已激活
    val status: String = "",        // "0"=离线, "1"=在线
    val last_seen_at: String? = null,
    val current_child: Child? = null,
) {
    val activated get() = activate_state == 1
    val online get() = status == "1"
    /**
     * Activation is checked first, so an unactivated device shows 未激活 even when status is "1".
     */
    val stateLabel get() = when { !activated -> "未激活"; online -> "在线"; else -> "离线" }
}
