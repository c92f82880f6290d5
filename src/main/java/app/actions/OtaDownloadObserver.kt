package app.actions

import com.talralix.parent.ui.OtaDownloadActivity
import kotlinx.coroutines.flow.collectLatest

suspend fun observeOtaDownload(activity: OtaDownloadActivity) {
    // collectLatest drops handling of an older state as soon as a newer one is emitted.
    activity.service.downloadState.collectLatest { state ->
        when (state) {
            is DownloadState.Idle -> { }
            is DownloadState.Downloading -> { }
            is DownloadState.Downloaded -> { }
            is DownloadState.Installing -> { }
            is DownloadState.Error -> { }
        }
    }
}
