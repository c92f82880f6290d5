/*
 * Starts an APK download through the activity's OTA service, taking the expected size from an
 * update-check result that is already known. OtaDownloadTask captures the activity, URL and result
 * so the download can run later as a coroutine job.
 */
package app.actions

import com.talralix.parent.ota.OtaCheckResponse
import com.talralix.parent.ui.OtaDownloadActivity
import kotlinx.coroutines.CoroutineScope

suspend fun downloadOta(activity: OtaDownloadActivity, downloadUrl: String, result: OtaCheckResponse) {
    activity.service.downloadApk(downloadUrl, result.size)
}

/** The job the retry button launches when a check result is known. */
class OtaDownloadTask(private val activity: OtaDownloadActivity, private val downloadUrl: String, private val result: OtaCheckResponse, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = downloadOta(activity, downloadUrl, result)
}
