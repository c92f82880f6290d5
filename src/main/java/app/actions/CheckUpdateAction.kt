/*
 * Runs a forced update check, rebuilds the settings views, then reports the outcome. An available
 * update opens an OTA dialog fragment carrying the remote version details, while no update or an
 * error shows a toast. CheckUpdateAction wraps the function as a suspend job that takes a
 * CoroutineScope and ignores it.
 */
package app.actions

import android.os.Bundle
import android.widget.LinearLayout
import com.talralix.parent.core.ApiOut
import com.talralix.parent.core.ErrorText
import com.talralix.parent.ui.OtaSettingsActivity
import kotlinx.coroutines.CoroutineScope

suspend fun checkUpdateAction(
    activity: OtaSettingsActivity,
    container: LinearLayout,
    toastHost: OtaSettingsActivity
) {
    // Anything thrown by the check becomes an Err with code "transport", so failures reach the
    // same Err branch below as server errors.
    val checkResult = try {
        activity.service.checkForUpdates(force = true)
    } catch (e: Throwable) {
        ApiOut.Err(ErrorText.ofThrowable(e), "transport", 0)
    }
    // The activity may have closed during the suspended check. Returning here keeps the code from
    // touching its views or fragment manager.
    if (activity.isFinishing || activity.isDestroyed) return
    // Clearing before rebuilding leaves one fresh set of settings views rather than a second copy
    // appended to the old one.
    container.removeAllViews()
    activity.buildSettingsViews(container)
    when (checkResult) {
        is ApiOut.Ok -> {
            val remote = checkResult.data
            if (remote.update_available) {
                // The service decides from the remote data whether the upgrade is forced, and the
                // dialog receives that flag in its arguments.
                val isForced = activity.service.isForceUpgrade(remote)
                val dialog = OtaDialogFragment().apply {
                    arguments = Bundle().apply {
                        putString("version", remote.version)
                        putString("changelog", remote.changelog)
                        putLong("size", remote.size)
                        putBoolean("force", isForced)
                        putString("url", remote.url)
                    }
                }
                val manager = activity.supportFragmentManager
                dialog.show(manager, "ota_dialog")
            } else {
                UiHelper.showToast(toastHost, "已是最新版本")
            }
        }
        is ApiOut.Err -> {
            // The "throttled" code gets a fixed retry-later toast, and any other error shows its
            // own message.
            if (checkResult.code == "throttled") {
                UiHelper.showToast(toastHost, "请稍后再试")
            } else {
                UiHelper.showToast(toastHost, checkResult.message)
            }
        }
    }
}

/** The job OtaSettingsClickHandler launches: the manual check above. */
class CheckUpdateAction(private val activity: OtaSettingsActivity, private val container: LinearLayout, private val toastHost: OtaSettingsActivity, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = checkUpdateAction(activity, container, toastHost)
}
