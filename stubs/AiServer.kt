// Stand-in for the AI homework server that com.talralix.parent.core.AiApi calls (paths /ai/…). Families,
// children and devices are those of the IotServer stand-in, read under its lock, so the two agree. An upload
// is parsed in a background thread: typed text gives one item per non-empty line; an image is first read to
// text by Debian's tesseract OCR (chi_sim+eng when that language pack is installed, otherwise eng) and then
// split the same way. Homework is kept in memory; nothing is delivered to a device.
package stubs

import java.io.File
import kotlin.concurrent.thread
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject

class AiServer(private val iot: IotServer) : StubServer() {
    private class Homework(
        val id: String, val familyId: String, var childId: String, val sn: String, val text: String?, val image: ByteArray?,
    ) {
        val kind = if (image != null) "image" else "text"
        val assetId = image?.let { "img-$id" }
        val created = now()
        var updated = created
        var state = "parsing"
        var error: String? = null
        var parseRun = 0
        var revision = 0
        var subject = ""
        var dueAt: String? = null
        var totalMin: Int? = null
        var items = mutableListOf<JsonObject>()
        val events = mutableListOf<JsonObject>()
    }

    override val lock: Any get() = iot
    private val homework = mutableListOf<Homework>()
    private var seq = 0
    private val ocrLang by lazy {
        val langs = runCatching {
            ProcessBuilder("tesseract", "--list-langs").redirectErrorStream(true).start().inputStream.reader().readText()
        }
        if (langs.getOrDefault("").lines().any { it.trim() == "chi_sim" }) "chi_sim+eng" else "eng"
    }

    override val routes = listOf(
        route("GET /ai/children") { c ->
            iot.familyOf(c.token).children.map {
                obj("child_member_id" to it.id, "nickname" to it.nickname, "avatar" to it.avatar)
            }
        },
        route("GET /ai/devices") { c ->
            iot.familyOf(c.token).devices.map {
                obj("device_sn" to it.sn, "name" to it.name, "activate_state" to 1, "current_child" to it.current?.id)
            }
        },
        route("POST /ai/homework/upload") { c ->
            val f = iot.familyOf(c.token)
            val parts = c.parts()
            val device = f.devices.find { it.sn == parts["device_sn"]?.decodeToString() }
                ?: throw Fail(404, "device_not_found_or_not_in_family")
            val text = parts["text"]?.decodeToString()?.takeIf { it.isNotBlank() }
            val image = parts["image"]
            if (text != null && image != null) throw Fail(400, "mixed_source_kind")
            if (text == null && image == null) throw Fail(400, "empty_homework_input")
            if (image?.isEmpty() == true) throw Fail(400, "empty_image")
            val childId = parts["child_member_id"]?.decodeToString()
                ?.also { id -> if (f.children.none { it.id == id }) throw Fail(400, "child_not_in_family") }
                ?: device.current?.id ?: throw Fail(400, "child_not_resolved_set_child_member_id")
            val h = Homework("hw${++seq}", f.id, childId, device.sn, text, image).also { homework += it }
            parse(h)
            obj("homework_id" to h.id, "state" to h.state, "source_kind" to h.kind, "asset_id" to h.assetId,
                "parse_queued" to true)
        },
        route("GET /ai/homework") { c ->
            val f = iot.familyOf(c.token)
            homework.filter { it.familyId == f.id }.asReversed().take(c.query["limit"]?.toIntOrNull() ?: 50).map { it.row() }
        },
        route("GET /ai/homework/*/draft") { c ->
            val h = find(c)
            when (h.state) {
                "parsing" -> throw Fail(409, "parsing_in_progress")
                "parse_failed" -> throw Fail(422, h.error ?: "parse_failed_no_items")
                else -> h.doc()
            }
        },
        route("POST /ai/homework/*/reparse") { c ->
            val h = find(c)
            if (h.state == "parsing" || h.revision > 0) throw Fail(409, "state_not_reparseable")
            parse(h)
            obj("homework_id" to h.id, "parse_queued" to true)
        },
        route("POST /ai/homework/*/confirm") { c -> publish(c, revise = false) },
        route("POST /ai/homework/*/revise") { c -> publish(c, revise = true) },
        route("GET /ai/homework/*/tasks") { c ->
            val h = find(c)
            obj("homework_id" to h.id, "revision" to h.revision, "state" to h.state, "events" to h.events.asReversed(),
                "tasks" to h.items.map { i -> JsonObject(i - "quantity" - "refs" + quantityOf(i)) })
        },
        route("POST /ai/homework/*/tasks/status") { c ->
            val h = find(c)
            if (h.revision == 0) throw Fail(409, "pending_parent_confirm")
            val asks = (c.json as? JsonArray).orEmpty().filterIsInstance<JsonObject>()
                .ifEmpty { throw Fail(400, "missing_tasks") }
            val applied = mutableListOf<JsonObject>()
            val rejected = mutableListOf<JsonObject>()
            for (ask in asks) {
                val id = ask["task_item_id"].text.orEmpty()
                val to = ask["status"].text.orEmpty()
                val at = h.items.indexOfFirst { it["item_id"].text == id }
                val from = h.items.getOrNull(at)?.get("status").text
                when {
                    at < 0 -> rejected += obj("task_item_id" to id, "reason" to "item_not_found")
                    to !in STATUS -> rejected += obj("task_item_id" to id, "reason" to "invalid_status")
                    else -> {
                        if (from != to) {
                            val time = now()
                            val change = obj("status" to to, "status_actor" to "parent", "status_changed_at" to time)
                            h.items[at] = JsonObject(h.items[at] + change)
                            h.events += obj("item_id" to id, "from_status" to from, "to_status" to to, "actor" to "parent",
                                "device_sn" to h.sn, "changed_at" to time)
                        }
                        applied += obj("task_item_id" to id, "status" to to, "deduped" to (from == to))
                    }
                }
            }
            obj("homework_id" to h.id, "applied" to applied, "rejected" to rejected)
        },
        route("GET /ai/asset/*") { c ->
            val f = iot.familyOf(c.token)
            val h = homework.find { it.assetId == c.args[0] && it.familyId == f.id } ?: throw Fail(404, "asset_not_found")
            Raw("application/octet-stream", h.image!!)
        },
    )

    /** The caller's homework named by the path; homework_not_found for another family's. */
    private fun find(c: Call): Homework {
        val f = iot.familyOf(c.token)
        return homework.find { it.id == c.args[0] && it.familyId == f.id } ?: throw Fail(404, "homework_not_found")
    }

    /** Starts a parse in the background; a later reparse makes an earlier run's result stale. */
    private fun parse(h: Homework) {
        h.state = "parsing"
        h.error = null
        val run = ++h.parseRun
        thread(isDaemon = true, name = "homework-parse-${h.id}") {
            val lines = runCatching { (h.text ?: ocr(h.image!!)).lines().map { it.trim() }.filter { it.isNotEmpty() } }
            synchronized(iot) {
                if (run == h.parseRun) {
                    val refs = listOfNotNull(h.assetId?.let { obj("asset_id" to it, "bbox" to emptyList<Int>()) })
                    val confidence = if (h.image != null) 0.8 else 1.0
                    h.items = lines.getOrDefault(emptyList())
                        .map { item(obj("title" to it, "confidence" to confidence, "refs" to refs), null) }.toMutableList()
                    h.error = lines.exceptionOrNull()?.let { (it as? Fail)?.detail.text ?: "provider_unreachable" }
                        ?: "parse_failed_no_items".takeIf { h.items.isEmpty() }
                    h.state = if (h.error == null) "draft" else "parse_failed"
                    h.updated = now()
                }
            }
        }
    }

    private fun ocr(image: ByteArray): String {
        val file = File.createTempFile("homework", ".img")
        try {
            file.writeBytes(image)
            val p = ProcessBuilder("tesseract", file.path, "stdout", "-l", ocrLang)
                .redirectError(ProcessBuilder.Redirect.DISCARD).start()
            val text = p.inputStream.reader().readText()
            if (p.waitFor() != 0) throw Fail(422, "image_undecodable")
            return text
        } finally {
            file.delete()
        }
    }

    private fun publish(c: Call, revise: Boolean): JsonObject {
        val h = find(c)
        when {
            h.state == "parsing" -> throw Fail(409, "parsing_in_progress")
            h.state == "parse_failed" -> throw Fail(409, "state_conflict")
            revise && h.revision == 0 -> throw Fail(409, "pending_parent_confirm")
            !revise && h.revision > 0 -> throw Fail(409, "state_conflict")
        }
        val body = c.json as? JsonObject
        body?.get("child_member_id").text?.let { id ->
            if (iot.familyOf(c.token).children.none { it.id == id }) throw Fail(400, "child_not_in_family")
            h.childId = id
        }
        val edits = body?.get("edits") as? JsonObject ?: if (revise) throw missing("edits") else null
        val before = h.items.associateBy { it["item_id"].text }
        if (edits != null) {
            h.subject = edits["subject"].text.orEmpty()
            h.dueAt = edits["due_at"].text
            h.totalMin = edits["estimated_total_min"].text?.toIntOrNull()
            h.items = (edits["items"] as? JsonArray).orEmpty().filterIsInstance<JsonObject>()
                .map { item(it, before[it["item_id"].text]) }.toMutableList()
        }
        h.revision++
        h.state = "confirmed"
        h.updated = now()
        return obj("homework_id" to h.id, "revision" to h.revision, "state" to h.state,
            "status_carried" to h.items.mapNotNull { it["item_id"].text }.filter { it in before })
    }

    /** An item in HwItem's shape from the fields sent; [old] (same item_id) keeps its task status. */
    private fun item(e: JsonObject, old: JsonObject?) = obj(
        "item_id" to (e["item_id"].text ?: "i${++seq}"), "type" to (e["type"].text ?: "other"),
        "subject" to e["subject"].text.orEmpty(), "title" to e["title"].text.orEmpty(), "detail" to e["detail"].text,
        "quantity" to e["quantity"], "est_min" to e["est_min"], "confidence" to (e["confidence"] ?: 1.0),
        "refs" to (e["refs"] ?: emptyList<Any>()), "status" to (old?.get("status") ?: "pending"),
        "status_actor" to old?.get("status_actor"), "status_changed_at" to old?.get("status_changed_at"),
    )

    /** TaskRow's flat quantity fields from HwItem's quantity object. */
    private fun quantityOf(i: JsonObject): Map<String, JsonElement> {
        val q = i["quantity"] as? JsonObject
        return mapOf("quantity_num" to (q?.get("num") ?: JsonNull), "quantity_unit" to (q?.get("unit") ?: JsonNull))
    }

    private fun Homework.subjects() =
        (listOf(subject) + items.map { it["subject"].text.orEmpty() }).filter { it.isNotBlank() }.distinct()

    private fun Homework.doc() = obj(
        "homework_id" to id, "revision" to revision, "family_id" to familyId, "child_profile_id" to childId,
        "source" to obj("kind" to kind, "asset_id" to assetId), "subject" to subject, "subjects" to subjects(),
        "due_at" to dueAt, "estimated_total_min" to totalMin, "items" to items, "state" to state,
        "safety" to obj("review_state" to if (revision > 0) "confirmed" else "pending"),
    )

    private fun Homework.row() = obj(
        "homework_id" to id, "child_member_id" to (childId.toIntOrNull() ?: 0), "device_sn" to sn, "source_kind" to kind,
        "state" to state, "parse_error" to error, "create_time" to created, "update_time" to updated,
        "subject" to subject.ifEmpty { null }, "subjects" to subjects(), "items" to items.size, "revision" to revision,
        "due_at" to dueAt,
    )

    private companion object {
        val STATUS = listOf("pending", "doing", "done", "skipped")
    }
}
