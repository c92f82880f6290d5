package setup

import com.talralix.parent.ParentApp

/**
 * Both values reach the API unchanged; nothing here checks for blanks.
 */
suspend fun BindDeviceTask(name: String, deviceCode: String): Any? {
    return ParentApp.instance.apiInstance.bindDevice(name, deviceCode)
}
