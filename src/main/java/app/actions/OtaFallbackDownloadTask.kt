package app.actions

import com.talralix.parent.ui.OtaDownloadActivity

/**
 * If the service holds no earlier check result, size 0 is passed.
 */
suspend fun downloadOtaFallback(activity: OtaDownloadActivity, downloadUrl: String) {
    val lastResult = activity.service.lastResult()
    if (lastResult != null) {
        activity.service.downloadApk(downloadUrl, lastResult.size)
    } else {
        activity.service.downloadApk(downloadUrl, 0L)
    }
}
