/*
 * Wraps two OTA HTTP endpoints as suspend calls that run blocking OkHttp requests on
 * Dispatchers.IO and return ApiOut instead of throwing. checkUpdate sends its values as query
 * parameters and decodes a successful envelope into OtaCheckResponse, while reportEvent posts a
 * JSON event and judges only the status. Any thrown error becomes an Err with code transport and
 * status 0.
 */
package com.talralix.parent.ota

import com.talralix.parent.core.ApiOut
import com.talralix.parent.core.ErrorText
import com.talralix.parent.core.Response
import com.talralix.parent.core.asObj
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class OtaApi {
    /**
     * Both calls share this one client; connecting may take 8 seconds and each read 15 seconds
     * before it fails with an exception.
     */
    private val http =
        OkHttpClient.Builder()
            .connectTimeout(8, java.util.concurrent.TimeUnit.SECONDS)
            .readTimeout(15, java.util.concurrent.TimeUnit.SECONDS)
            .build()
    /**
     * Uses URL form encoding, so a version like 1.2 beta goes out as 1.2+beta.
     */
    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

    /** 检查更新：GET /api/v1/app/ota/check?app_id&current_version&channel。 */
    suspend fun checkUpdate(appId: String = APP_ID, currentVersion: String, channel: String): ApiOut<OtaCheckResponse> = withContext(Dispatchers.IO) {
        try {
            val url = "$BASE/api/v1/app/ota/check?app_id=${enc(appId)}&current_version=${enc(currentVersion)}&channel=${enc(channel)}"
            val req = Request.Builder().url(url).get().build()
            http.newCall(req).execute().use { response ->
                val code = response.code
                val body = response.body?.string().orEmpty()
                // A non-2xx reply keeps the server's own error if the body parses as one;
                // otherwise it becomes bad_body with the HTTP status.
                if (code !in 200..299) return@withContext when (val env = Response.parse(code, body)) {
                    is ApiOut.Err -> env
                    is ApiOut.Ok -> ApiOut.Err("服务器返回异常", "bad_body", code)
                }
                when (val env = Response.parse(code, body)) {
                    is ApiOut.Err -> env
                    is ApiOut.Ok -> env.asObj(OtaCheckResponse.serializer())
                }
            }
        } catch (e: Throwable) {
            ApiOut.Err(ErrorText.ofThrowable(e), "transport", 0)
        }
    }

    /** 更新事件上报（成功忽略其余业务语义）：POST /api/v1/app/ota/report。 */
    suspend fun reportEvent(appId: String = APP_ID, event: String, version: String): ApiOut<Unit> = withContext(Dispatchers.IO) {
        try {
            val body = buildJsonObject {
                put("app_id", appId)
                put("event", event)
                put("version", version)
            }.toString()
            val req = Request.Builder().url("$BASE/api/v1/app/ota/report").post(body.toRequestBody(JSON_MEDIA_TYPE)).build()
            http.newCall(req).execute().use { response ->
                if (response.code in 200..299) ApiOut.Ok(Unit) else ApiOut.Err("上报失败", "report_failed", response.code)
            }
        } catch (e: Throwable) {
            ApiOut.Err(ErrorText.ofThrowable(e), "transport", 0)
        }
    }

    companion object {
        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
        /**
         * A getter, so the parent.ota.url system property is read on every call and can change the
         * target at run time.
         */
        private val BASE get() = System.getProperty("parent.ota.url", "http://ota.example:6868")
        const val APP_ID = "talralix_parent"
    }
}
