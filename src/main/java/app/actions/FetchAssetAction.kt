package app.actions

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.talralix.parent.ParentApp
import com.talralix.parent.core.ApiOut
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun fetchAssetAction(assetId: String): ApiOut<Bitmap?> {
    val result = ParentApp.get().aiApi.asset(assetId)
    return when (result) {
        is ApiOut.Ok -> {
            // decode bitmap in IO dispatcher
            withContext(Dispatchers.IO) {
                // Any decode failure, thrown or returned as null, yields Ok(null) rather than Err,
                // so callers must handle a null bitmap.
                val bmp = try {
                    BitmapFactory.decodeStream(result.data)
                } catch (e: Throwable) {
                    null
                }
                ApiOut.Ok(bmp)
            }
        }
        is ApiOut.Err -> result
    }
}
