package com.talralix.parent.core

import kotlinx.serialization.Serializable

/** 设备对象 */
@Serializable
data class AiDevice(
    val device_sn: String = "",
    val name: String = "",
    val model: String = "",
    /** 激活状态 */
    val activate_state: Int = 0,
    val current_child: String? = null,
    val mqtt_cmd_topic: String = "",
)
