/*
 * Binds a device by sn and name through the app API, deferred as a no-argument suspend function.
 */
package setup

import com.talralix.parent.ParentApp

class BindDeviceTask(private val sn: String, private val name: String, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> Any? {
    override suspend fun invoke() = bindDevice(sn, name)
}

suspend fun bindDevice(sn: String, name: String): Any? {
    return ParentApp.instance.api.bindDevice(sn, name)
}
