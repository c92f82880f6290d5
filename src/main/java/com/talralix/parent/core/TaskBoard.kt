/*
 * Serializable snapshot of one homework's board: its revision, state, task rows, change events and
 * delivery, each defaulting when missing from decoded input.
 */
package com.talralix.parent.core

import kotlinx.serialization.Serializable

@Serializable
data class TaskBoard(
    val homework_id: String = "",
    val revision: Int = 0,
    val state: String = "",
    val tasks: List<TaskRow> = emptyList(),
    val events: List<TaskEvent> = emptyList(),
    val delivery: Delivery = Delivery(),
)
