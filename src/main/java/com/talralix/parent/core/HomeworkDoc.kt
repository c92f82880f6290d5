package com.talralix.parent.core

import kotlinx.serialization.Serializable

// 作业模型。所有字段有默认值，最大化解析容忍。

@Serializable
data class HomeworkDoc(
    val schema_ver: String = "",
    val homework_id: String = "",
    val revision: Int = 0,
    val family_id: String = "",
    val child_profile_id: String = "",
    val source: DocSource = DocSource(),
    val subject: String = "",
    val subjects: List<String> = emptyList(),
    val due_at: String? = null,
    val estimated_total_min: Int? = null,
    val items: List<HwItem> = emptyList(),
    val safety: DocSafety = DocSafety(),
    val state: String = "",
    val delivery: Delivery = Delivery(),
)
