package app.actions

import android.widget.LinearLayout
import android.widget.TextView
import base.HostActivity
import kotlinx.coroutines.CoroutineScope
import com.talralix.parent.core.ApiOut
import com.talralix.parent.core.ErrorText

suspend fun ApiResultRenderer(
    activity: HostActivity,
    cancelBox: LinearLayout,
    showLoading: TextView,
    mainView: Boolean,
    renderData: suspend () -> ApiOut<*>,
    suspendFn: (Boolean) -> Unit,
    onData: (Any?) -> Unit
) {
    // Any exception from renderData becomes a transport Err with code 0, so the branches below
    // always see an ApiOut.
    val out = try {
        renderData()
    } catch (e: Throwable) {
        ApiOut.Err(ErrorText.ofThrowable(e), "transport", 0)
    }
    // Views of a finishing or destroyed activity are left untouched, but suspendFn still receives
    // false.
    if (activity.isFinishing || activity.isDestroyed) {
        suspendFn(false)
        return
    }
    if (mainView) {
        cancelBox.removeAllViews()
        when (out) {
            is ApiOut.Ok<*> -> {
                onData(out.data)
            }
            is ApiOut.Err -> {
                // HTTP 401 or an auth code offers re-login, a family code offers joining a family,
                // and any other error offers a retry that reruns renderData.
                if (out.http == 401 || out.code in UiUtils.AUTH_ERROR_CODES) {
                    UiUtils.addActionRow(activity, cancelBox, out.message, "重新登录", SettingsMenuAction(activity, 11))
                } else if (out.code in UiUtils.FAMILY_ERROR_CODES) {
                    UiUtils.addActionRow(activity, cancelBox, out.message, "去加入家庭", SettingsMenuAction(activity, 12))
                } else {
                    UiUtils.addActionRow(activity, cancelBox, out.message, "重试", BusyTaskAction(activity, cancelBox, suspendFn, renderData as Function1<*, *>, onData))
                }
            }
        }
    } else {
        // Outside the main view only the loading label is removed, and errors appear as a toast.
        cancelBox.removeView(showLoading)
        when (out) {
            is ApiOut.Ok<*> -> {
                onData(out.data)
            }
            is ApiOut.Err -> {
                UiHelper.showToast(activity, out.message)
            }
        }
    }
    suspendFn(out is ApiOut.Ok)
}

/** The coroutine that UiUtils.runWithBusy launches: it runs [block] and renders its result into [host]. */
class ApiResultRenderer(
    private val block: suspend () -> ApiOut<*>, private val act: HostActivity, private val after: (Boolean) -> Unit,
    private val clear: Boolean, private val host: LinearLayout, private val onError: (Any?) -> Unit,
    private val slot: TextView, @Suppress("UNUSED_PARAMETER") c: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = ApiResultRenderer(act, host, slot, clear, block, after, onError)
}
