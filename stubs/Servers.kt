// Starts the three stand-in servers (IotServer, AiServer, OtaServer) once per JVM on loopback and points
// the app's address settings (Java system properties read by Api, AiApi, OtaApi and OtaService) at them.
package stubs

import java.io.File

object Servers {
    val iot = IotServer()
    val ai = AiServer(iot)
    /** The update server offers 1.0.1 on stable and 1.1.0 on beta; the app is 1.0.2, so only beta has an update. */
    val apk: File = File.createTempFile("parent-update", ".apk").apply { writeBytes(ByteArray(64 * 1024) { (it % 251).toByte() }); deleteOnExit() }
    val ota = OtaServer("1.0.1", "1.1.0", apk)

    init {
        System.setProperty("parent.iot.url", iot.start())
        System.setProperty("parent.ai.url", ai.start())
        val otaUrl = ota.start()
        System.setProperty("parent.ota.url", otaUrl)
        System.setProperty("parent.ota.download.url", otaUrl)
    }

    /** Starts the servers, if they are not running yet. */
    fun start() = this
}
