package app.actions

import com.talralix.parent.ota.OtaCheckResponse
import com.talralix.parent.ui.OtaDownloadActivity

/**
 * The expected size comes from the given check result, not the service.
 */
suspend fun downloadOta(activity: OtaDownloadActivity, downloadUrl: String, result: OtaCheckResponse) {
    activity.service.downloadApk(downloadUrl, result.size)
}
