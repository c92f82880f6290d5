package app.actions

import android.net.Uri
import com.talralix.parent.core.ImageShrink
import com.talralix.parent.ui.HomeworkNewActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * 拍照作业保存：
 * - 在 IO 线程执行 block，成功后 photoFile 成为新的照片；
 * - 替换照片时删除被替换的旧照片文件，失败时提示错误信息。
 */
internal suspend fun HomeworkNewActivity.savePhoto(photoFile: File, fallbackMessage: String, block: suspend () -> Unit) {
    val result = withContext(Dispatchers.IO) {
        runCatching {
            block()
            photoFile
        }
    }
    // Touch the activity only while it is alive; the block has already run either way, so its
    // result is dropped.
    if (!isFinishing && !isDestroyed) {
        result.onSuccess { storedValue ->
            val previous = photoPath.takeIf { it.isNotEmpty() }
            // Skip deletion when the path is unchanged, or the new photo itself would be erased.
            if (previous != null && previous != storedValue.absolutePath) {
                runCatching { File(previous).delete() }
            }
            photoPath = storedValue.absolutePath
            buildContent()
        }
        result.onFailure { UiHelper.showToast(this@savePhoto, it.message ?: fallbackMessage) }
    }
}

/**
 * The gallery pick's job, launched by HomeworkPhotoCallback: on the IO thread storePhoto
 * reads the image through [delegate] and stores it shrunk under hw_photos/, then [savePhoto] takes
 * the new file, or shows the failure (message [failureMessage] when the image can't be read).
 */
internal class HomeworkPhotoSaver(
    private val photoFile: File?, private val activity: HomeworkNewActivity, private val delegate: suspend () -> ByteArray?,
    @Suppress("UNUSED_PARAMETER") c: Any?, private val failureMessage: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val saved = withContext(Dispatchers.IO) { storePhoto(photoFile, activity, failureMessage, delegate) }
        // On failure the block rethrows, so savePhoto never takes the placeholder file.
        activity.savePhoto(saved.getOrElse { File("") }, failureMessage) { saved.getOrThrow() }
    }
}

/** The picked image's bytes, or null when it can't be read (HomeworkPhotoCallback's delegate). */
internal class HomeworkPhotoRequest(
    private val activity: HomeworkNewActivity, private val uri: Uri, @Suppress("UNUSED_PARAMETER") c: Any?,
) : suspend () -> ByteArray? {
    override suspend fun invoke(): ByteArray? = ImageShrink.INSTANCE.readBytes(activity, uri)
}
