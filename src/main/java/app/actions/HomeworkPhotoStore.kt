/*
 * Replaces the homework photo with a new cached JPEG. The delegate supplies raw bytes, and
 * ImageShrink converts them. The result is written to a millisecond-named file in the hw_photos
 * cache folder, and then the earlier file is removed. The caller gets the new file, or a failed
 * Result wrapping whatever went wrong.
 */
package app.actions

import kotlinx.coroutines.CoroutineScope
import com.talralix.parent.core.ImageShrink
import com.talralix.parent.ui.HomeworkNewActivity
import java.io.File

/**
 * Fetches the photo bytes, stores them compressed as a new JPEG under the cache directory
 * and deletes the previous photo file when it is a different file.
 */
internal suspend fun CoroutineScope.storePhoto(photoFile: File?, hostActivity: HomeworkNewActivity, fileTag: String, delegate: suspend () -> ByteArray?): Result<File> {
    // runCatching catches every Throwable, including a cancellation thrown while the delegate
    // suspends, so cancellation also ends as a failed Result instead of propagating.
    return runCatching {
        // Null bytes, or any exception in this block, become a failed Result carrying fileTag as
        // message.
        val bytes = delegate() ?: error(fileTag)
        // mkdirs does nothing when the folder already exists. Its result is not checked, so a
        // folder that cannot be made surfaces as a write failure inside the Result.
        val dir = File(hostActivity.cacheDir, "hw_photos").apply { mkdirs() }
        // The name comes from the current millisecond, so the check below spares the old file only
        // when it has exactly this path.
        val out = File(dir, "photo_${System.currentTimeMillis()}.jpg")
        out.writeBytes(ImageShrink.INSTANCE.toJpeg(bytes))
        // The old photo is deleted only after the new file is written, so a failed write keeps it.
        if (photoFile != null && photoFile.absolutePath != out.absolutePath) photoFile.delete()
        out
    }
}
