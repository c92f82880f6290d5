// Shared plumbing for the stand-in servers IotServer, AiServer and OtaServer: the JDK's own HttpServer on a
// free loopback port, path routes, and the app's envelope (Response.parse): {"success": true, "data": …} on
// success, and a non-2xx status with {"detail": "<code>"} on error.
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.temporal.ChronoUnit

/** Ends a request with [status] and [detail], usually an error code the app's ErrorText knows. */
class Fail(val status: Int, val detail: JsonElement) : RuntimeException(detail.toString()) {
    constructor(status: Int, code: String) : this(status, JsonPrimitive(code))
}

/** A missing field, in the validation shape the app turns into "validation_missing". */
fun missing(key: String) =
    Fail(422, el(listOf(obj("type" to "missing", "loc" to listOf("body", key), "msg" to "Field required"))))

/** Bytes sent as they are, outside the envelope. */
class Raw(val type: String, val bytes: ByteArray)

/** One request: the values of the route's "*" segments, the query, the body and its JSON. */
class Call(private val ex: HttpExchange, val args: List<String>) {
    val body: ByteArray = ex.requestBody.readBytes()
    val query: Map<String, String> = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
        .associate { it.substringBefore('=').dec() to it.substringAfter('=').dec() }
    val json: JsonElement by lazy { runCatching { Json.parseToJsonElement(body.decodeToString()) }.getOrDefault(JsonNull) }
    val token: String get() = header("Authorization").removePrefix("Bearer ").trim()

    fun header(name: String): String = ex.requestHeaders.getFirst(name).orEmpty()
    fun str(key: String): String? = (json as? JsonObject)?.get(key).text
    fun int(key: String): Int? = str(key)?.toIntOrNull()
    fun need(key: String): String = str(key)?.takeIf { it.isNotBlank() } ?: throw missing(key)
    fun list(key: String): List<String> =
        ((json as? JsonObject)?.get(key) as? JsonArray)?.mapNotNull { it.text } ?: throw missing(key)

    /** The fields of a multipart/form-data body, by name, as the bytes sent. */
    fun parts(): Map<String, ByteArray> {
        val boundary = header("Content-Type").substringAfter("boundary=", "").trim('"')
        if (boundary.isEmpty()) throw Fail(400, "empty_upload")
        return String(body, Charsets.ISO_8859_1).split("--$boundary").mapNotNull { part ->
            val head = part.substringBefore("\r\n\r\n", "")
            val name = Regex(";\\s*name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
            name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }.toMap()
    }
}

/**
 * "METHOD /path", where a "*" segment matches any one segment, and what answers it: a JSON value (sent in the
 * envelope) or [Raw].
 */
class Route(spec: String, val run: (Call) -> Any?) {
    private val method = spec.substringBefore(' ')
    private val parts = spec.substringAfter(' ').split('/').filter { it.isNotEmpty() }

    fun match(m: String, path: List<String>): List<String>? {
        if (m != method || path.size != parts.size) return null
        if (parts.indices.any { parts[it] != "*" && parts[it] != path[it] }) return null
        return parts.indices.filter { parts[it] == "*" }.map { path[it] }
    }
}

fun route(spec: String, run: (Call) -> Any?) = Route(spec, run)

/** Base of the stand-ins: start() serves [routes] on 127.0.0.1 at a free port and returns the base URL. */
abstract class StubServer {
    protected abstract val routes: List<Route>
    /** Held while a route runs, so state changes one request at a time. */
    protected open val lock: Any get() = this
    private var server: HttpServer? = null
    private var port = 0

    /** Serves at a free port, or again at the same port after [stop]. */
    fun start(): String {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/") { ex -> try { answer(ex) } finally { ex.close() } }
        s.start()
        server = s
        port = s.address.port
        return "http://127.0.0.1:$port"
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun answer(ex: HttpExchange) {
        val path = ex.requestURI.rawPath.split('/').filter { it.isNotEmpty() }.map { it.dec() }
        val out = try {
            val (r, args) = routes.firstNotNullOfOrNull { r -> r.match(ex.requestMethod, path)?.let { r to it } }
                ?: throw Fail(404, "not_found")
            val call = Call(ex, args)
            synchronized(lock) { r.run(call) }
        } catch (e: Fail) {
            e
        } catch (e: Exception) {
            Fail(500, e.toString())
        }
        val (status, type, bytes) = when (out) {
            is Fail -> Triple(out.status, JSON, obj("detail" to out.detail).toString().toByteArray())
            is Raw -> Triple(200, out.type, out.bytes)
            else -> Triple(200, JSON, obj("success" to true, "data" to out).toString().toByteArray())
        }
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private companion object {
        const val JSON = "application/json; charset=utf-8"
    }
}

/** A JSON value from Kotlin values: null, strings, numbers, booleans, lists and JSON elements. */
fun el(v: Any?): JsonElement = when (v) {
    null -> JsonNull
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Iterable<*> -> JsonArray(v.map(::el))
    else -> error("not a JSON value: $v")
}

fun obj(vararg kv: Pair<String, Any?>) = JsonObject(kv.associate { (k, v) -> k to el(v) })

/** The text of a JSON string or number; null for JSON null, objects, arrays or a missing key. */
val JsonElement?.text: String? get() = (this as? JsonPrimitive)?.contentOrNull

/** Now, as the app's timestamps: ISO UTC to the second. */
fun now(): String = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString()

private fun String.dec(): String = URLDecoder.decode(this, Charsets.UTF_8)
