package com.talralix.parent.core

import kotlinx.serialization.Serializable

/**
 * 作业记录的解码模型。
 * 字段均给默认值,缺省字段按默认值解码。
 */
@Serializable
data class HomeworkRow(
  val homework_id: String = "",
  val child_member_id: Int = 0,
  val device_sn: String = "",
  val source_kind: String = "",
  val state: String = "",
  val parse_error: String? = null,
  val create_time: String = "",
  val update_time: String = "",
  val subject: String? = null,         // 主科目
  val subjects: List<String> = emptyList(), // 全量科目
  val items: Int = 0,                  // 题量
  val revision: Int = 0,
  val due_at: String? = null,
  val delivery: Delivery = Delivery()
)
