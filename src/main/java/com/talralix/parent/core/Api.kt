/*
 * Wraps the parent-side HTTP API: each public suspend method builds a JSON body or query path,
 * sends it through call, and hands the JsonElement result to asObj or asArr with a serializer for
 * its model type. call turns the body into a request for callRaw, which uses send on the IO
 * dispatcher to get the status, text and bytes, then gives them to Response.parse. A 401 on an
 * authenticated request, while a refresh token is stored, runs refreshTokens and then one retry
 * marked by isRetry. Tokens live in the shared Session: refreshTokens writes them and send reads
 * them, so a refresh applies to every later call. callBytes repeats the same flow for raw response
 * bytes.
 */
package com.talralix.parent.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

/**
 * API 客户端：包含自动刷新令牌 + 重试。
 */
class Api(private val session: Session) {
    /**
     * One client serves every request, with an 8-second connect timeout and 15-second read and
     * write timeouts; a timeout surfaces from send as an Err with code "transport" and status 0.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(8, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .build()

    // ── 认证 ──────────────────────────────────────────────

    suspend fun login(phone: String, password: String): ApiOut<AuthResult> = call(
        "POST", "/iot/parent/login", buildJsonObject {
            // login and register pass auth = false, so no Bearer header is attached and a 401 here
            // never starts a token refresh.
            put("phone", phone); put("password", password)
            put("client_id", session.clientId)
            put("device_info", session.deviceInfo())
            put("terminal_type", session.terminalType())
        }, auth = false
    ).asObj(AuthResult.serializer())

    /**
     * Same body as login plus nickname, along with the session's client id, device info and
     * terminal type.
     */
    suspend fun register(phone: String, password: String, nickname: String): ApiOut<AuthResult> = call(
        "POST", "/iot/parent/register", buildJsonObject {
            put("phone", phone); put("password", password); put("nickname", nickname)
            put("client_id", session.clientId)
            put("device_info", session.deviceInfo())
            put("terminal_type", session.terminalType())
        }, auth = false
    ).asObj(AuthResult.serializer())

    suspend fun me(): ApiOut<Parent> = call("GET", "/iot/parent/me", null, true).asObj(Parent.serializer())

    /**
     * An omitted avatar is still sent, as an empty string.
     */
    suspend fun updateProfile(nickname: String, avatar: String = ""): ApiOut<Parent> = call(
        "POST", "/iot/parent/update-profile",
        buildJsonObject { put("nickname", nickname); put("avatar", avatar) }, true
    ).asObj(Parent.serializer())

    suspend fun parentInfo(): ApiOut<ParentInfo> =
        call("GET", "/iot/parent/info", null, true).asObj(ParentInfo.serializer())

    // ── 设备 ──────────────────────────────────────────────

    suspend fun devices(): ApiOut<List<Device>> = call("GET", "/iot/devices", null, true).asArr(Device.serializer())

    /**
     * Both fields go in the JSON body, so unlike the path-based device calls below, deviceId is
     * not URL-encoded here.
     */
    suspend fun bindDevice(deviceId: String, name: String): ApiOut<BindResult> =
        call("POST", "/iot/device/bind", buildJsonObject { put("device_id", deviceId); put("name", name) }, true)
            .asObj(BindResult.serializer())

    /**
     * The result is returned undecoded; callers get only Ok or Err plus the raw element.
     */
    suspend fun unbindDevice(deviceId: String): ApiOut<JsonElement> =
        call("POST", "/iot/device/unbind", buildJsonObject { put("device_id", deviceId) }, true)

    suspend fun renameDevice(deviceId: String, name: String): ApiOut<JsonElement> =
        call("POST", "/iot/device/update", buildJsonObject { put("device_id", deviceId); put("name", name) }, true)

    /**
     * deviceId is embedded in the path, so it goes through enc first.
     */
    suspend fun switchChild(deviceId: String, childMemberId: String): ApiOut<SwitchResult> =
        call("POST", "/iot/devices/${enc(deviceId)}/switch", buildJsonObject { put("child_member_id", childMemberId) }, true)
            .asObj(SwitchResult.serializer())

    /**
     * Paging goes in the query string; the defaults ask for offset=0&limit=20.
     */
    suspend fun useHistory(deviceId: String, offset: Int = 0, limit: Int = 20): ApiOut<List<UseRecord>> =
        call("GET", "/iot/devices/${enc(deviceId)}/use-history?offset=$offset&limit=$limit", null, true)
            .asArr(UseRecord.serializer())

    suspend fun deviceChildren(deviceId: String): ApiOut<List<Child>> =
        call("GET", "/iot/devices/${enc(deviceId)}/available-children", null, true).asArr(Child.serializer())

    /**
     * The id list becomes a JSON array of strings; an empty list sends an empty array.
     */
    suspend fun grantChildren(deviceId: String, childIds: List<String>): ApiOut<JsonElement> =
        call("POST", "/iot/devices/${enc(deviceId)}/available-children/grant",
            buildJsonObject { put("child_member_ids", JsonArray(childIds.map { JsonPrimitive(it) })) }, true)

    suspend fun revokeChildren(deviceId: String, childIds: List<String>): ApiOut<JsonElement> =
        call("POST", "/iot/devices/${enc(deviceId)}/available-children/revoke",
            buildJsonObject { put("child_member_ids", JsonArray(childIds.map { JsonPrimitive(it) })) }, true)

    // ── 家庭 ──────────────────────────────────────────────

    suspend fun familyInfo(familyId: String): ApiOut<FamilyInfo> =
        call("GET", "/iot/family/info?family_id=${enc(familyId)}", null, true).asObj(FamilyInfo.serializer())

    suspend fun createFamily(name: String): ApiOut<Family> =
        call("POST", "/iot/family/create", buildJsonObject { put("name", name) }, true).asObj(Family.serializer())

    /**
     * family_id is left out entirely when empty, so a join can be made with the invite code alone.
     */
    suspend fun joinFamily(familyId: String, inviteCode: String): ApiOut<Family> {
        val body = buildJsonObject {
            if (familyId.isNotEmpty()) put("family_id", familyId)
            put("invite_code", inviteCode)
        }
        return call("POST", "/iot/family/join", body, true).asObj(Family.serializer())
    }

    suspend fun updateFamily(familyId: String, name: String): ApiOut<Family> =
        call("POST", "/iot/family/update", buildJsonObject { put("family_id", familyId); put("name", name) }, true)
            .asObj(Family.serializer())

    suspend fun children(): ApiOut<List<Child>> =
        call("GET", "/iot/family/children", null, true).asArr(Child.serializer())

    /**
     * childBody gets no status here, so the create body has no status key; updateChild sends
     * status, defaulting to 1.
     */
    suspend fun createChild(nickname: String, gender: Int, birthday: String?, avatar: String = ""): ApiOut<Child> =
        call("POST", "/iot/family/children", childBody(nickname, gender, birthday, avatar), true).asObj(Child.serializer())

    suspend fun updateChild(id: String, nickname: String, gender: Int, birthday: String?, avatar: String = "", status: Int = 1): ApiOut<JsonElement> =
        call("PUT", "/iot/family/children/${enc(id)}", childBody(nickname, gender, birthday, avatar, status), true)

    /**
     * DELETE is sent with a null body; send substitutes an empty JSON-typed body.
     */
    suspend fun deleteChild(id: String): ApiOut<JsonElement> = call("DELETE", "/iot/family/children/${enc(id)}", null, true)

    suspend fun transferFamily(familyId: String, newOwnerUserId: String): ApiOut<JsonElement> =
        call("POST", "/iot/family/transfer",
            buildJsonObject { put("family_id", familyId); put("new_owner_user_id", newOwnerUserId) }, true)

    suspend fun dissolveFamily(familyId: String): ApiOut<JsonElement> =
        call("POST", "/iot/family/dissolve", buildJsonObject { put("family_id", familyId) }, true)

    /**
     * Sends an empty object, serialized as "{}", rather than no body.
     */
    suspend fun exitFamily(): ApiOut<JsonElement> = call("POST", "/iot/family/exit", buildJsonObject { }, true)

    suspend fun invite(familyId: String): ApiOut<InviteCode> =
        call("POST", "/iot/family/invite", buildJsonObject { put("family_id", familyId) }, true)
            .asObj(InviteCode.serializer())

    // ── 构造 ──────────────────────────────────────────────

    private fun childBody(nickname: String, gender: Int, birthday: String?, avatar: String, status: Int? = null): JsonObject =
        buildJsonObject {
            put("nickname", nickname); put("gender", gender); put("avatar", avatar)
            // A null or empty birthday becomes an explicit JSON null, so the birthday key is
            // always present.
            if (!birthday.isNullOrEmpty()) put("birthday", birthday) else put("birthday", JsonNull)
            // status is written only when the caller supplies one.
            if (status != null) put("status", status)
        }

    /**
     * Form-style UTF-8 encoding: "a b/c" becomes "a+b%2Fc".
     */
    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

    // ── 低层：带认证、可自动刷新、重试一次 ────────────────

    /**
     * 统一入口：默认走 IOT 服务器；传 absoluteURL 则切换到其它服务（如 AI 服务器）。
     * 401 时自动刷新令牌重试一次。
     */
    internal suspend fun call(method: String, path: String, body: JsonElement?, auth: Boolean, isRetry: Boolean = false, absoluteURL: String = BASE_URL): ApiOut<JsonElement> {
        // Base and path are joined with no separator, so every path must start with "/".
        val url = "$absoluteURL$path"
        // A null body stays null here; send chooses the fallback body per method.
        val requestBody = body?.toString()?.toRequestBody(JSON_MEDIA_TYPE)
        return callRaw(method, url, requestBody, auth, isRetry)
    }

    // 原始字节：在响应字节上复用相同的认证/刷新/重试逻辑
    internal suspend fun callBytes(method: String, url: String, auth: Boolean, isRetry: Boolean = false): ApiOut<ByteArray> {
        var resp = send(method, url, null, auth)
        // A transport failure from send is passed on unchanged as the error.
        val raw = resp.dataOrNull() ?: return resp as ApiOut.Err
        // Same single-retry rule as callRaw, but the retry recurses into callBytes so the caller
        // still gets bytes.
        if (raw.first == 401 && auth && !isRetry && session.refreshToken.isNotEmpty()) {
            if (!refreshTokens()) return ApiOut.Err(ErrorText.of("invalid_token"), "invalid_token", 401)
            return callBytes(method, url, true, isRetry = true)
        }
        if (raw.first !in 200..299) {
            val e = Response.parse(raw.first, raw.second)
            // Response.parse is used only to pull an error out of a non-2xx reply; if it yields
            // anything other than Err, a generic "bad_body" error with the HTTP status is returned
            // instead.
            return if (e is ApiOut.Err) e else ApiOut.Err("服务器返回异常（HTTP ${raw.first}）", "bad_body", raw.first)
        }
        // On 2xx the bytes are returned as-is, with no JSON parsing.
        return ApiOut.Ok(raw.third)
    }

    internal suspend fun callRaw(
        method: String, url: String, body: okhttp3.RequestBody?, auth: Boolean, isRetry: Boolean = false
    ): ApiOut<JsonElement> {
        val resp = send(method, url, body, auth)
        // The raw bytes are ignored; only status and text reach Response.parse.
        val (code, text, _) = resp.dataOrNull() ?: return resp as ApiOut.Err
        // All four conditions must hold; any other 401, including one on a retry, falls through to
        // Response.parse as an ordinary error.
        if (code == 401 && auth && !isRetry && session.refreshToken.isNotEmpty()) {
            // The same RequestBody object is sent again; bodies made by toRequestBody from a
            // string can be written more than once.
            return refreshAndRetry(method, url, body)
        }
        return Response.parse(code, text)
    }

    private suspend fun refreshAndRetry(method: String, url: String, body: okhttp3.RequestBody?): ApiOut<JsonElement> {
        val ok = refreshTokens()
        if (!ok) return ApiOut.Err(ErrorText.of("invalid_token"), "invalid_token", 401)
        // isRetry = true keeps a second 401 from triggering another refresh, so each call
        // refreshes at most once.
        return callRaw(method, url, body, true, isRetry = true)
    }

    private suspend fun refreshTokens(): Boolean {
        val body = buildJsonObject { put("refresh_token", session.refreshToken) }
        // 只在成功分支才动令牌；解码失败不清空 accessToken。
        val out = call("POST", "/iot/parent/refresh", body, auth = false)
        // A transport error, a server error, a body that will not decode, or an empty access token
        // all return false and leave the session untouched.
        val ok = out as? ApiOut.Ok ?: return false
        val tokens = ok.data.decodeOrNull(AuthResult.serializer()) ?: return false
        if (tokens.access_token.isEmpty()) return false
        session.accessToken = tokens.access_token
        // If the server omits a new refresh token, the old one is kept.
        if (tokens.refresh_token.isNotEmpty()) session.refreshToken = tokens.refresh_token
        return true
    }

    /**
     * Every HTTP status, 401 and 5xx included, comes back as Ok; Err here means only that an
     * exception was thrown.
     */
    private suspend fun send(method: String, url: String, body: okhttp3.RequestBody?, auth: Boolean): ApiOut<Triple<Int, String, ByteArray>> =
        withContext(Dispatchers.IO) {
            val req = Request.Builder().url(url).apply {
                // The header is added only when a token is present; with an empty token the
                // request goes out unauthenticated.
                if (auth && session.accessToken.isNotEmpty()) header("Authorization", "Bearer ${session.accessToken}")
            }.apply {
                // GET carries no body; every other method needs one in OkHttp, so a missing body
                // becomes an empty JSON-typed body for DELETE and an empty untyped body for the
                // rest.
                when (method) {
                    "GET" -> get()
                    "DELETE" -> delete(body ?: "".toRequestBody(JSON_MEDIA_TYPE))
                    else -> method(method, body ?: "".toRequestBody(null))
                }
            }.build()
            try {
                // use closes the response once the body has been read.
                http.newCall(req).execute().use { response ->
                    val bytes = response.body?.bytes() ?: ByteArray(0)
                    ApiOut.Ok(Triple(response.code, String(bytes, Charsets.UTF_8), bytes))
                }
            } catch (e: Throwable) {
                ApiOut.Err(ErrorText.ofThrowable(e), "transport", 0)
            }
        }

    companion object {
        /**
         * Both base URLs can be overridden with the system properties parent.iot.url and
         * parent.ai.url, which are read once when the class initializes.
         */
        val BASE_URL: String = System.getProperty("parent.iot.url", "http://service.example:6802")      // IOT 服务器
        val AI_BASE_URL: String = System.getProperty("parent.ai.url", "http://service.example:6810")   // AI 服务器
        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
    }

}
