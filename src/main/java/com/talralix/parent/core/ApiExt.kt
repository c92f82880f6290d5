/*
 * Forwards three Kotlin extension calls to ApiKt's static helpers, decoding a JSON result into one
 * object, into a list, or into a nullable value.
 */
package com.talralix.parent.core

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonElement

// Kotlin callers use ApiKt's statics as extensions.
fun <T> ApiOut<JsonElement>.asObj(des: DeserializationStrategy<T>): ApiOut<T> = ApiKt.asObj(this, des)

fun <T> ApiOut<JsonElement>.asArr(des: DeserializationStrategy<T>): ApiOut<List<T>> = ApiKt.asArr(this, des)

fun <T> JsonElement.decodeOrNull(des: DeserializationStrategy<T>): T? = ApiKt.decodeOrNull(this, des)
