/*
 * Wraps the homework AI service's HTTP endpoints. Every request goes through the shared Api
 * transport, using a base URL read from a system property. JSON replies are decoded with asArr or
 * asObj into the matching serializer types. Operations on one homework document take its id and
 * URL-encode it into the path. editsOf and confirmBody build the JSON bodies sent by confirm and
 * revise.
 */
package com.talralix.parent.core

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.net.URLEncoder
import java.util.UUID

// AI 作业接口客户端：上传、草稿、确认、修订、任务状态与任务清单，均经 Api 发送。

class AiApi(private val transport: Api) {

    /**
     * URLEncoder form-encodes the value, so "/" becomes "%2F" and a space becomes "+". This keeps
     * an id or asset path inside a single path segment.
     */
    private fun enc(s: String): String =
        URLEncoder.encode(s, "UTF-8")

    /**
     * The property is read again on every access, so a change to it applies to later calls.
     */
    private val base: String get() = System.getProperty("parent.ai.url", "https://api.example:6810")

    // 空串或 null 写为 JSON null
    private fun JsonObjectBuilder.putText(key: String, value: String?): JsonElement? =
        put(key, if (!value.isNullOrEmpty()) JsonPrimitive(value) else JsonNull)

    /**
     * Only null becomes JSON null. Unlike putText, a zero is kept as the number 0.
     */
    private fun JsonObjectBuilder.putNumber(key: String, value: Number?): JsonElement? =
        put(key, if (value == null) JsonNull else JsonPrimitive(value))

    suspend fun children() =
        transport.call("GET", "/ai/children", null, true, absoluteURL = base).asArr(AiChild.serializer())

    suspend fun devices() =
        transport.call("GET", "/ai/devices", null, true, absoluteURL = base).asArr(AiDevice.serializer())

    suspend fun upload(
        deviceSN: String, childId: String, text: String,
        image: ByteArray?, imageName: String?, contentType: String
    ) = run {
        // Each upload uses a fresh random UUID as the multipart boundary.
        val builder = MultipartBody.Builder(UUID.randomUUID().toString()).setType(MultipartBody.FORM)
        builder.addFormDataPart("device_sn", deviceSN)
        // The child part is left out when the id is empty, and the text part when it is blank, so
        // "   " is not sent.
        if (childId.isNotEmpty()) builder.addFormDataPart("child_member_id", childId)
        if (text.isNotBlank()) builder.addFormDataPart("text", text)
        // The file name may be null. toMediaType throws if contentType is not a valid media type.
        if (image != null) builder.addFormDataPart("image", imageName, image.toRequestBody(contentType.toMediaType()))
        // The full URL is put together here rather than passed as absoluteURL, because this
        // request goes through callRaw.
        transport.callRaw("POST", "$base/ai/homework/upload", builder.build(), true).asObj(UploadResult.serializer())
    }

    /**
     * limit is interpolated as a plain integer, 50 by default.
     */
    suspend fun list(limit: Int = 50) =
        transport.call("GET", "/ai/homework?limit=$limit", null, true, absoluteURL = base).asArr(HomeworkRow.serializer())

    /** 草稿。错误码 parsing_in_progress 表示仍在解析（见 isParsing）。 */
    suspend fun draft(id: String) =
        transport.call("GET", "/ai/homework/${enc(id)}/draft", null, true, absoluteURL = base).asObj(HomeworkDoc.serializer())

    /** 确认草稿，可附带 edits。 */
    suspend fun confirm(id: String, childId: String, edits: JsonObject?) =
        transport.call("POST", "/ai/homework/${enc(id)}/confirm", confirmBody(childId, edits), true, absoluteURL = base).asObj(ConfirmResult.serializer())

    /**
     * Sends the same body shape as confirm, but here edits is required.
     */
    suspend fun revise(id: String, childId: String, edits: JsonObject) =
        transport.call("POST", "/ai/homework/${enc(id)}/revise", confirmBody(childId, edits), true, absoluteURL = base).asObj(ConfirmResult.serializer())

    /** 构造 edits：空串或 null 的字段写为 JSON null。 */
    fun editsOf(subject: String, dueAt: String?, totalMin: Int?, items: List<HwItem>): JsonObject = buildJsonObject {
        // Even the non-null subject is written as null when it is empty.
        putText("subject", subject); putText("due_at", dueAt); putNumber("estimated_total_min", totalMin)
        put("items", JsonArray(items.map { item ->
            val quantity = item.quantity
            buildJsonObject {
                putText("item_id", item.item_id); putText("type", item.type); putText("subject", item.subject)
                putText("title", item.title); putText("detail", item.detail)
                // A quantity object is always written. When item.quantity is null it becomes
                // {"num": null, "unit": null}.
                putJsonObject("quantity") { putNumber("num", quantity?.num); putText("unit", quantity?.unit) }
                putNumber("est_min", item.est_min); put("confidence", item.confidence)
                put("refs", JsonArray(item.refs.map { ref ->
                    buildJsonObject {
                        putText("asset_id", ref.asset_id)
                        // Each bbox value is wrapped as its own JSON primitive, keeping the list's
                        // order.
                        put("bbox", JsonArray(ref.bbox.map { b -> JsonPrimitive(b) }))
                    }
                }))
            }
        }))
    }

    // child_member_id 无法解析为数字时发送 0
    private fun confirmBody(childId: String, edits: JsonObject?): JsonElement = buildJsonObject {
        // "42" is sent as 42 and "abc" as 0. An empty id leaves the key out entirely.
        if (childId.isNotEmpty()) put("child_member_id", childId.toLongOrNull() ?: 0L)
        if (edits != null) put("edits", edits)
    }

    /** 批量设置任务项状态：[{task_item_id, status}]。 */
    suspend fun setStatus(docId: String, pairs: List<Pair<String, String>>) = run {
        // The cast makes the list's element type JsonElement, which the JsonArray constructor
        // needs. For example, ("7", "done") becomes {"task_item_id": "7", "status": "done"}.
        val arr = JsonArray(pairs.map { (itemId, status) -> buildJsonObject { put("task_item_id", itemId); put("status", status) } as JsonElement })
        transport.call("POST", "/ai/homework/${enc(docId)}/tasks/status", arr, true, absoluteURL = base).asObj(StatusResult.serializer())
    }

    /** 重新解析作业，请求体为空。 */
    suspend fun reparse(id: String) =
        transport.call("POST", "/ai/homework/${enc(id)}/reparse", null, true, absoluteURL = base).asObj(ReparseResult.serializer())

    /**
     * Returns the whole task board for one document. Its item ids are the ones setStatus takes.
     */
    suspend fun tasks(docId: String) =
        transport.call("GET", "/ai/homework/${enc(docId)}/tasks", null, true, absoluteURL = base).asObj(TaskBoard.serializer())

    // 下载作业资产（原始字节）
    suspend fun asset(path: String) = transport.callBytes("GET", "$base/ai/asset/${enc(path)}", true)

    /**
     * Lets callers tell a draft that is still being parsed apart from other errors.
     */
    fun isParsing(out: ApiOut.Err) = out.code == "parsing_in_progress"
}
