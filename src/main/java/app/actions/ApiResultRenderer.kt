package app.actions

import android.widget.LinearLayout
import android.widget.TextView
import base.HostActivity
import kotlinx.coroutines.CoroutineScope
import com.talralix.parent.core.ApiOut
import com.talralix.parent.core.ErrorText

suspend fun renderApiResult(
    activity: HostActivity,
    host: LinearLayout,
    busyLabel: TextView,
    clear: Boolean,
    block: suspend () -> ApiOut<*>,
    after: (Boolean) -> Unit,
    onData: (Any?) -> Unit
) {
    // Any exception from [block] becomes a "transport" Err with http 0, so the branches below
    // always see an ApiOut.
    val out = try {
        block()
    } catch (e: Throwable) {
        ApiOut.Err(ErrorText.ofThrowable(e), "transport", 0)
    }
    // Views of a finishing or destroyed activity are left untouched, but [after] still receives
    // false.
    if (activity.isFinishing || activity.isDestroyed) {
        after(false)
        return
    }
    if (clear) {
        host.removeAllViews()
        when (out) {
            is ApiOut.Ok<*> -> {
                onData(out.data)
            }
            is ApiOut.Err -> {
                // HTTP 401 or an auth code offers re-login, a family code offers joining a family,
                // and any other error offers a retry that reruns [block].
                if (out.http == 401 || out.code in UiUtils.AUTH_ERROR_CODES) {
                    UiUtils.addActionRow(activity, host, out.message, "重新登录", SettingsMenuAction(activity, 11))
                } else if (out.code in UiUtils.FAMILY_ERROR_CODES) {
                    UiUtils.addActionRow(activity, host, out.message, "去加入家庭", SettingsMenuAction(activity, 12))
                } else {
                    UiUtils.addActionRow(activity, host, out.message, "重试", BusyTaskAction(activity, host, after, block as Function1<*, *>, onData))
                }
            }
        }
    } else {
        // Without [clear] only the busy label is removed, and errors appear as a toast.
        host.removeView(busyLabel)
        when (out) {
            is ApiOut.Ok<*> -> {
                onData(out.data)
            }
            is ApiOut.Err -> {
                UiHelper.showToast(activity, out.message)
            }
        }
    }
    after(out is ApiOut.Ok)
}

/** The coroutine that UiUtils.runWithBusy launches: it runs [block] and renders its result into [host]. */
class ApiResultRenderer(
    private val block: suspend () -> ApiOut<*>, private val act: HostActivity, private val after: (Boolean) -> Unit,
    private val clear: Boolean, private val host: LinearLayout, private val onData: (Any?) -> Unit,
    private val slot: TextView, @Suppress("UNUSED_PARAMETER") c: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = renderApiResult(act, host, slot, clear, block, after, onData)
}
