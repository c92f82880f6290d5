/*
 * Runs an update check for MainActivity and, when an update is available, decides whether to show
 * the update dialog. A failed check is dropped without any message, and nothing is shown if the
 * activity is finishing or destroyed by the time the result arrives. The dialog gets the version,
 * changelog, size, force flag and URL through its arguments Bundle.
 */
package app.actions

import android.os.Bundle
import com.talralix.parent.core.ApiOut
import com.talralix.parent.ota.OtaPreferences
import com.talralix.parent.ota.OtaService
import com.talralix.parent.ui.MainActivity

internal suspend fun checkOtaUpdate(otaService: OtaService, activity: MainActivity) {
    when (val result = otaService.checkForUpdates(false)) {
        is ApiOut.Ok -> {
            if (!activity.isFinishing && !activity.isDestroyed) {
                if (result.data.update_available) {
                    val isForce = otaService.isForceUpgrade(result.data)
                    val prefs = OtaPreferences(activity)
                    
                    // A non-forced update already reminded for this version is shown at most once a day.
                    if (isForce || prefs.remindedVersion != result.data.version || 
                        System.currentTimeMillis() - prefs.lastRemindTime >= 24 * 60 * 60 * 1000) {
                        val args = Bundle().apply {
                            putString("version", result.data.version)
                            putString("changelog", result.data.changelog)
                            putLong("size", result.data.size)
                            putBoolean("force", isForce)
                            putString("url", result.data.url)
                        }

                        val dialog = OtaDialogFragment()
                        dialog.arguments = args
                        dialog.show(activity.supportFragmentManager, "ota_dialog")
                    }
                }
            }
        }
        is ApiOut.Err -> {}
    }
}
