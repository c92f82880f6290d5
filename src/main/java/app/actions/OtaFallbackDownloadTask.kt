/*
 * Starts an APK download through the activity's OTA service when no check result is passed in,
 * taking the expected size from the service's last stored result instead.
 */
package app.actions

import com.talralix.parent.ui.OtaDownloadActivity
import kotlinx.coroutines.CoroutineScope

suspend fun downloadOtaFallback(activity: OtaDownloadActivity, downloadUrl: String) {
    val lastResult = activity.service.lastResult()
    // With no earlier check result the size is unknown, so 0L is passed in its place.
    if (lastResult != null) {
        activity.service.downloadApk(downloadUrl, lastResult.size)
    } else {
        activity.service.downloadApk(downloadUrl, 0L)
    }
}

/** The download job OtaDownloadActivity and the retry button launch. */
class OtaFallbackDownloadTask(private val activity: OtaDownloadActivity, private val downloadUrl: String, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = downloadOtaFallback(activity, downloadUrl)
}
