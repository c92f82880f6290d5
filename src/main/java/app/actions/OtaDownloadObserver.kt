package app.actions

import com.talralix.parent.ui.OtaDownloadActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

suspend fun observeOtaDownload(activity: OtaDownloadActivity) {
    // collectLatest drops handling of an older state as soon as a newer one is emitted.
    activity.service.downloadState.collectLatest { state ->
        // OtaDownloadProgressUpdater renders each state; it never suspends, so no continuation is needed.
        OtaDownloadProgressUpdater(activity, null).invoke(state, null)
    }
}

/** The observer job OtaDownloadActivity launches on its lifecycle scope. */
class OtaDownloadObserver(private val activity: OtaDownloadActivity, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = observeOtaDownload(activity)
}
