/*
 * Uploads one homework item, with optional photo bytes and a description, for a device and member
 * through aiApi.
 */
package app.actions

import com.talralix.parent.ParentApp

import com.talralix.parent.core.AiDevice
import com.talralix.parent.core.ApiOut
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * 上传作业：照片（可空）+ 文字。
 */
object HomeworkUploader {
    /**
     * 在 IO 线程读照片字节后上传。
     * photoFile 为 null 时不带照片上传。
     * 读文件失败时返回 photo_unreadable 错误，不抛异常。
     */
    suspend fun upload(
        photoFile: File?,
        device: AiDevice,
        memberId: String,
        description: String,
    ): ApiOut<*> {
        // If photoFile is null, photoBytes stays null and only the text is sent.
        val photoBytes: ByteArray? = if (photoFile != null) {
            runCatching {
                // The file is read on the IO dispatcher. Any exception from the read goes to
                // getOrElse.
                withContext(Dispatchers.IO) { photoFile.readBytes() }
            }.getOrElse {
                // Because getOrElse is inline, this return leaves upload itself, and no request is
                // made.
                return ApiOut.Err("这张图打不开了，重拍一张", "photo_unreadable", 0)
            }
        } else null
        // The file name and MIME type are fixed, whatever the file holds.
        return ParentApp.instance.aiApi.upload(
            device.device_sn,
            memberId,
            description,
            photoBytes,
            "homework.jpg",
            "image/jpeg",
        )
    }
}
