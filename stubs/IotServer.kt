// Stand-in for the IoT account server that com.talralix.parent.core.Api calls (paths /iot/…): parents and
// their tokens, families with their members and invite codes, children, and bound devices with their
// granted children, current child and use history, all kept in memory. The real server also drives the
// children's devices; this one is a plain stand-in: nothing is sent to any device.
package stubs

import java.util.UUID
import kotlinx.serialization.json.JsonObject

class IotServer : StubServer() {
    class Parent(val id: String, val phone: String, val password: String, var nickname: String) {
        var avatar = ""
        var familyId: String? = null
        var memberId = ""
    }

    class Child(val id: String, var nickname: String, var gender: Int, var birthday: String?, var avatar: String) {
        var status = 1
    }

    class Use(val id: String, val childId: String, val byParent: String, val start: String) {
        var end: String? = null
    }

    /** Device.id is its serial. */
    class Device(val sn: String, var name: String) {
        var current: Child? = null
        val granted = mutableSetOf<String>()
        val uses = mutableListOf<Use>()

        /** Ends the open use record, if any; the device then has no current child. */
        fun release() {
            uses.lastOrNull()?.takeIf { it.end == null }?.end = now()
            current = null
        }
    }

    class Family(val id: String, var name: String, var owner: String, var invite: String) {
        val children = mutableListOf<Child>()
        val devices = mutableListOf<Device>()
    }

    private val parents = mutableListOf<Parent>()
    private val families = mutableListOf<Family>()
    private val access = mutableMapOf<String, Parent>()
    private val refresh = mutableMapOf<String, Pair<Parent, String>>()
    private var seq = 100

    /** The caller of [token]; 401 when the token is unknown. AiServer reads through this. */
    @Synchronized
    fun parentOf(token: String): Parent =
        access[token] ?: throw Fail(401, if (token.isEmpty()) "missing_token" else "invalid_token")

    /** The caller's family (read it under synchronized(this)); 401 or family_not_bound otherwise. */
    @Synchronized
    fun familyOf(token: String): Family =
        parentOf(token).let { p -> families.find { it.id == p.familyId } } ?: throw Fail(400, "family_not_bound")

    /** Forgets every access token, as if they had expired; refresh tokens stay valid. */
    @Synchronized
    fun expireAccessTokens() = access.clear()

    override val routes = listOf(
        route("POST /iot/parent/register") { c ->
            if (parents.any { it.phone == c.need("phone") }) throw Fail(409, "phone_already_registered")
            issue(Parent(next(), c.need("phone"), c.need("password"), c.nickname()).also { parents += it })
        },
        route("POST /iot/parent/login") { c ->
            val p = parents.find { it.phone == c.need("phone") } ?: throw Fail(400, "invalid_credentials")
            if (p.password != c.need("password")) throw Fail(400, "password_mismatch")
            issue(p)
        },
        route("POST /iot/parent/refresh") { c ->
            val (p, oldAccess) = refresh.remove(c.need("refresh_token")) ?: throw Fail(401, "invalid_token")
            access.remove(oldAccess)
            issue(p)
        },
        route("GET /iot/parent/me") { c -> parentOf(c.token).json() },
        route("POST /iot/parent/update-profile") { c ->
            val p = parentOf(c.token)
            p.nickname = c.nickname()
            p.avatar = c.str("avatar").orEmpty()
            p.json()
        },
        route("GET /iot/parent/info") { c ->
            val p = parentOf(c.token)
            obj("user" to p.json(), "family" to families.find { it.id == p.familyId }?.info())
        },

        route("POST /iot/family/create") { c ->
            val p = outsider(c)
            val f = Family(next(), c.need("name"), p.id, inviteCode()).also { families += it }
            p.join(f)
            f.json()
        },
        route("POST /iot/family/join") { c ->
            val p = outsider(c)
            val f = families.find { it.invite == c.need("invite_code") } ?: throw Fail(404, "family_not_found")
            if (c.str("family_id").let { it != null && it != f.id }) throw Fail(400, "invite_code_mismatch_family_id")
            p.join(f)
            f.json()
        },
        route("POST /iot/family/update") { c -> owned(c).apply { name = c.need("name") }.json() },
        route("POST /iot/family/invite") { c ->
            val f = owned(c)
            f.invite = inviteCode()
            obj("family_id" to f.id, "invite_code" to f.invite)
        },
        route("POST /iot/family/transfer") { c ->
            val f = owned(c)
            val to = c.need("new_owner_user_id")
            if (to == f.owner) throw Fail(409, "already_owner")
            if (parents.none { it.id == to && it.familyId == f.id }) throw Fail(400, "new_owner_not_member")
            f.owner = to
            f.json()
        },
        route("POST /iot/family/dissolve") { c ->
            val f = owned(c)
            parents.filter { it.familyId == f.id }.forEach { it.familyId = null }
            families -= f
            obj()
        },
        route("POST /iot/family/exit") { c ->
            val p = parentOf(c.token)
            if (familyOf(c.token).owner == p.id) throw Fail(409, "owner_cannot_exit_use_transfer_or_dissolve")
            p.familyId = null
            obj()
        },

        route("GET /iot/family/children") { c -> familyOf(c.token).children.map { it.json() } },
        route("POST /iot/family/children") { c ->
            val ch = Child(next(), c.nickname(), c.int("gender") ?: 0, c.str("birthday"), c.str("avatar").orEmpty())
            familyOf(c.token).children += ch
            ch.json()
        },
        route("PUT /iot/family/children/*") { c ->
            val ch = child(familyOf(c.token), c.args[0])
            ch.nickname = c.nickname()
            ch.gender = c.int("gender") ?: ch.gender
            ch.birthday = c.str("birthday")
            ch.avatar = c.str("avatar") ?: ch.avatar
            ch.status = c.int("status") ?: ch.status
            ch.json()
        },
        route("DELETE /iot/family/children/*") { c ->
            val f = familyOf(c.token)
            val ch = child(f, c.args[0])
            f.devices.forEach { d -> d.granted -= ch.id; if (d.current == ch) d.release() }
            f.children -= ch
            obj()
        },

        route("GET /iot/devices") { c -> familyOf(c.token).let { f -> f.devices.map { it.json(f) } } },
        route("POST /iot/device/bind") { c ->
            val f = familyOf(c.token)
            val sn = c.str("device_id")?.trim().orEmpty().ifEmpty { throw Fail(400, "device_id_invalid") }
            if (families.any { it != f && it.devices.any { d -> d.sn == sn } }) {
                throw Fail(409, "device_not_found_or_not_in_family")
            }
            val d = f.devices.find { it.sn == sn } ?: Device(sn, "").also { f.devices += it }
            d.name = c.deviceName()
            obj("id" to d.sn, "name" to d.name, "family_id" to f.id)
        },
        route("POST /iot/device/update") { c ->
            val f = familyOf(c.token)
            device(f, c.need("device_id")).apply { name = c.deviceName() }.json(f)
        },
        route("POST /iot/device/unbind") { c ->
            val f = familyOf(c.token)
            val d = device(f, c.need("device_id"))
            if (f.owner != parentOf(c.token).id) throw Fail(403, "only_family_owner_can_unbind_device")
            f.devices -= d
            obj()
        },
        route("POST /iot/devices/*/switch") { c ->
            val f = familyOf(c.token)
            val d = device(f, c.args[0])
            val ch = child(f, c.need("child_member_id"))
            if (ch.id !in d.granted) throw Fail(403, "child_not_authorized")
            val changed = d.current != ch
            if (changed) {
                d.release()
                d.uses += Use(next(), ch.id, parentOf(c.token).id, now())
                d.current = ch
            }
            obj("changed" to changed, "current_child_member_id" to ch.id, "current_child" to ch.json())
        },
        route("GET /iot/devices/*/use-history") { c ->
            val d = device(familyOf(c.token), c.args[0])
            val offset = c.query["offset"]?.toIntOrNull() ?: 0
            val limit = c.query["limit"]?.toIntOrNull() ?: 20
            d.uses.asReversed().drop(offset).take(limit).map {
                obj("id" to it.id, "iot_device_id" to d.sn, "child_member_id" to it.childId, "switch_source" to 1,
                    "switched_by_parent_account_id" to it.byParent, "start_time" to it.start, "end_time" to it.end)
            }
        },
        route("GET /iot/devices/*/available-children") { c ->
            val f = familyOf(c.token)
            val d = device(f, c.args[0])
            f.children.filter { it.id in d.granted }.map { it.json() }
        },
        route("POST /iot/devices/*/available-children/grant") { c -> grant(c, true) },
        route("POST /iot/devices/*/available-children/revoke") { c -> grant(c, false) },
    )

    private fun grant(c: Call, on: Boolean): Any {
        val f = familyOf(c.token)
        val d = device(f, c.args[0])
        val ids = c.list("child_member_ids").map { child(f, it).id }
        if (on) d.granted += ids else d.granted -= ids.toSet()
        return d.granted.toList()
    }

    private fun next() = (++seq).toString()

    private fun inviteCode() = (1..10).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".random() }.joinToString("")

    private fun issue(p: Parent): JsonObject {
        val a = UUID.randomUUID().toString()
        val r = UUID.randomUUID().toString()
        access[a] = p
        refresh[r] = p to a
        return obj("parent" to p.json(), "access_token" to a, "refresh_token" to r)
    }

    private fun outsider(c: Call) = parentOf(c.token).also { if (it.familyId != null) throw Fail(409, "already_in_family") }

    private fun Parent.join(f: Family) {
        familyId = f.id
        memberId = next()
    }

    /** The caller's family named by family_id, which only its owner may change. */
    private fun owned(c: Call): Family {
        val f = familyOf(c.token)
        if (f.id != c.need("family_id")) throw Fail(404, "family_not_found")
        if (f.owner != parentOf(c.token).id) throw Fail(403, "not_family_owner")
        return f
    }

    private fun child(f: Family, id: String) = f.children.find { it.id == id } ?: throw Fail(404, "child_not_found")

    private fun device(f: Family, id: String) =
        f.devices.find { it.sn == id } ?: throw Fail(404, "device_not_found_or_not_in_family")

    private fun Call.nickname() = str("nickname")?.trim().orEmpty().also {
        if (it.isEmpty()) throw Fail(422, "nickname_empty")
        if (it.length > 32) throw Fail(422, "nickname_too_long")
    }

    private fun Call.deviceName() = str("name").orEmpty().also {
        if (it.isBlank()) throw Fail(422, "device_name_empty")
        if (it.length > 64) throw Fail(422, "device_name_too_long")
    }

    private fun Parent.json() =
        obj("id" to id, "family_id" to familyId, "phone" to phone, "nickname" to nickname, "avatar" to avatar, "status" to 1)

    private fun Child.json() =
        obj("id" to id, "nickname" to nickname, "avatar" to avatar, "gender" to gender, "birthday" to birthday,
            "status" to status)

    private fun Family.json() = obj("id" to id, "name" to name, "invite_code" to invite, "owner_user_id" to owner)

    private fun Family.info() = obj(
        "id" to id, "name" to name, "owner_user_id" to owner,
        "members" to parents.filter { it.familyId == id }.map {
            obj("id" to it.memberId, "nickname" to it.nickname, "parent_account_id" to it.id, "member_type" to "parent")
        } + children.map {
            obj("id" to it.id, "nickname" to it.nickname, "parent_account_id" to null, "member_type" to "child")
        },
        "devices" to devices.map { obj("id" to it.sn, "name" to it.name, "device_sn" to it.sn, "status" to "0") },
    )

    /** Bound counts as activated; no device ever connects here, so it reads offline ("0"). */
    private fun Device.json(f: Family) = obj(
        "id" to sn, "device_sn" to sn, "name" to name, "family_id" to f.id,
        "activate_state" to 1, "status" to "0", "current_child" to current?.json(),
    )
}
