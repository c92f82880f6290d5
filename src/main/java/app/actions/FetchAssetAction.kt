package app.actions

import android.graphics.Bitmap
import com.talralix.parent.ParentApp
import com.talralix.parent.core.ApiOut
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun fetchAssetAction(assetId: String): ApiOut<Bitmap?> {
    val result = ParentApp.instance.aiApi.asset(assetId)
    return when (result) {
        is ApiOut.Ok -> {
            // decode bitmap in IO dispatcher
            withContext(Dispatchers.IO) {
                // Bytes that don't decode give AssetBitmapLoader's asset_unreadable Err, not Ok(null).
                @Suppress("UNCHECKED_CAST")
                (AssetBitmapLoader(result, null) as suspend CoroutineScope.() -> ApiOut<Bitmap?>)(this)
            }
        }
        is ApiOut.Err -> result
    }
}

/** The original-photo job, as AssetViewActivity hands it to UiUtils.showBusy. */
class FetchAssetAction(private val assetId: String, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> ApiOut<Bitmap?> {
    override suspend fun invoke() = fetchAssetAction(assetId)
}
