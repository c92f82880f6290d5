package app.actions

import com.talralix.parent.ui.HomeworkNewActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * 拍照作业保存：
 * - 在 IO 线程执行 block，成功后 photoFile 成为新的照片；
 * - 替换照片时删除被替换的旧照片文件，失败时提示错误信息。
 */
suspend fun HomeworkNewActivity.savePhoto(photoFile: File, fallbackMessage: String, block: suspend () -> Unit) {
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
        result.onFailure { FamilyViews.showToast(this@savePhoto, it.message ?: fallbackMessage) }
    }
}
