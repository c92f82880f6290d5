/*
 * Pins down how Response.parse turns a status and body into Ok or Err, and checks against the
 * server that an expired access token is renewed once and the call repeated.
 */
package com.talralix.parent

import com.talralix.parent.core.ApiOut
import com.talralix.parent.core.Response
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.Servers

class CoreTest : AppTest() {
    private fun err(status: Int, body: String) = Response.parse(status, body) as ApiOut.Err

    @Test
    fun successEnvelope() {
        val ok = Response.parse(200, """{"success":true,"data":{"a":"b"}}""") as ApiOut.Ok
        assertEquals("b", (ok.data as JsonObject)["a"]!!.jsonPrimitive.content)
        assertEquals(JsonObject(emptyMap()), (Response.parse(200, """{"success":true}""") as ApiOut.Ok).data)
        // Without a success field the answer still counts as Ok, and a null data stays JsonNull
        // rather than becoming an empty object.
        assertEquals(JsonNull, (Response.parse(200, """{"data":null}""") as ApiOut.Ok).data)
        val refused = err(200, """{"success":false,"message":"family_not_found"}""")
        // With success false, the message becomes the code even under HTTP 200.
        assertEquals("family_not_found" to 200, refused.code to refused.http)
    }

    @Test
    fun errorEnvelope() {
        assertEquals("invalid_token", err(401, """{"detail":"invalid_token"}""").code)
        assertEquals("device_busy", err(409, """{"detail":{"message":"device_busy"}}""").code)
        val invalid = err(422, """{"detail":[{"type":"missing","loc":["body","phone"],"msg":"Field required"}]}""")
        // For a validation list the code is validation_ plus the first entry's type; an empty list
        // gives plain validation.
        assertEquals("validation_missing", invalid.code)
        assertEquals("validation", err(422, """{"detail":[]}""").code)
        // A body that is not JSON gives bad_body and keeps the status it came with.
        assertEquals("bad_body", err(200, "<html>").code)
        assertEquals("bad_body" to 502, err(502, "").let { it.code to it.http })
    }

    @Test
    fun expiredTokenIsRefreshedOnceAndTheCallRetried() {
        val phone = signIn("刷新")
        val before = app.session.accessToken
        Servers.iot.expireAccessTokens()
        val me = runBlocking { app.api.me() } as ApiOut.Ok
        assertEquals(phone, me.data.phone)
        // A new access token shows that the refresh happened before the retried call.
        assertNotEquals(before, app.session.accessToken)
        // A refresh token is good once: with both tokens dead the call fails as a lost login.
        app.session.refreshToken = "spent"
        Servers.iot.expireAccessTokens()
        val out = runBlocking { app.api.me() } as ApiOut.Err
        assertTrue(out.http == 401 && out.code == "invalid_token")
    }
}
