// Stand-in for the app update server that com.talralix.parent.ota.OtaApi calls (/api/v1/app/ota/check and
// /report) and for the download host OtaService fetches the APK from: the check compares the caller's
// version with the latest version this server was started with for the asked channel; reported events are
// kept in [events]; the download serves the given APK file.
package stubs

import java.io.File
import java.util.Collections

class OtaServer(
    private val latestStable: String,
    private val latestBeta: String,
    private val apk: File,
    /** Versions below this one must upgrade (force_upgrade); null forces no one. */
    private val minAcceptable: String? = null,
) : StubServer() {
    data class Event(val appId: String, val event: String, val version: String)

    val events: MutableList<Event> = Collections.synchronizedList(mutableListOf())

    override val routes = listOf(
        route("GET /api/v1/app/ota/check") { c ->
            val channel = c.query["channel"] ?: "stable"
            val latest = when (channel) {
                "stable" -> latestStable
                "beta" -> latestBeta
                else -> throw Fail(422, "invalid_channel")
            }
            val current = c.query["current_version"].orEmpty()
            obj(
                "update_available" to (compare(current, latest) < 0), "version" to latest,
                "url" to "/download/${apk.name}", "size" to apk.length(), "changelog" to "$channel: $current → $latest",
                "force_upgrade" to (minAcceptable != null && compare(current, minAcceptable) < 0),
                "min_acceptable_version" to minAcceptable,
            )
        },
        route("POST /api/v1/app/ota/report") { c ->
            events += Event(c.str("app_id").orEmpty(), c.need("event"), c.str("version").orEmpty())
            obj()
        },
        route("GET /download/*") { c ->
            if (c.args[0] != apk.name) throw Fail(404, "not_found")
            Raw("application/vnd.android.package-archive", apk.readBytes())
        },
    )

    /** Compares dotted versions number by number; a missing or non-numeric part counts as 0. */
    private fun compare(a: String, b: String): Int {
        val x = a.split('.').map { it.toIntOrNull() ?: 0 }
        val y = b.split('.').map { it.toIntOrNull() ?: 0 }
        return (0 until maxOf(x.size, y.size)).map { x.getOrElse(it) { 0 } - y.getOrElse(it) { 0 } }
            .firstOrNull { it != 0 } ?: 0
    }
}
