/*
 * Carries either a value or an error message, code and HTTP status.
 */
package com.talralix.parent.core

/** 解包结果：成功为 Ok，失败为 Err。 */
sealed class ApiOut<out T> {
    data class Ok<T>(val data: T) : ApiOut<T>()
    data class Err(val message: String, val code: String, val http: Int) : ApiOut<Nothing>()

    /**
     * Err is returned as is, since ApiOut<Nothing> fits any R.
     */
    fun <R> map(f: (T) -> R): ApiOut<R> = when (this) {
        is Ok -> Ok(f(data))
        is Err -> this
    }

    fun dataOrNull(): T? = (this as? Ok)?.data
}
