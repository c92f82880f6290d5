/*
 * Checks a server for a newer app build, downloads the APK into the app cache and hands it to the
 * system package installer, reporting events along the way. checkForUpdates throttles itself
 * through OtaPreferences and keeps the last successful response, whose version labels later
 * download and install events, with pendingReportVersion as the fallback. downloadApk holds a
 * mutex so only one download runs at a time, streams into a temporary file and renames it to the
 * final APK name, publishing progress through the downloadState flow and a notification.
 * installApk reads that final file, so it only acts after a completed download.
 */
package com.talralix.parent.ota

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.talralix.parent.core.ApiOut
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * OtaService — OTA 下载/安装核心服务
 *
 * 功能：
 * - OkHttp 流式下载带进度回调
 * - Mutex 防止重复下载
 * - 版本号比较
 * - 防抖检查（24 小时间隔）
 * - 事件上报
 */
class OtaService @JvmOverloads constructor(
    private val context: Context,
    private val api: OtaApi = OtaApi(),
    private val prefs: OtaPreferences = OtaPreferences(context),
    private val notificationHelper: OtaNotificationHelper = OtaNotificationHelper(context),
) {
    companion object {
        /**
         * Both names resolve inside cacheDir, and getApkFile, installApk and cleanup all rely on
         * these same names.
         */
        private const val APK_FILE_NAME = "ota_update.apk"
        private const val TMP_FILE_NAME = "ota_update.tmp"
    }

    /**
     * The read timeout applies to each socket read, not the whole transfer, so a large download
     * keeps going as long as some data arrives within every 120 seconds.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(120, TimeUnit.SECONDS)
        .build()

    private val mutex = Mutex()
    /**
     * SupervisorJob keeps one failing launched coroutine from cancelling the others; installApk
     * uses this scope to send its event without blocking.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val _downloadState = MutableStateFlow(OtaDownloadState())
    val downloadState = _downloadState.asStateFlow()

    /**
     * Set only by a successful check and never cleared by a failed one, so an older result stays
     * in use until the next success.
     */
    private var lastCheckResult: OtaCheckResponse? = null

    /**
     * 待上报的版本号，lastCheckResult 为空时用于事件上报。
     */
    @Volatile
    var pendingReportVersion: String? = null

    // ── 检查更新 ──────────────────────────────────────────────

    suspend fun checkForUpdates(force: Boolean = false): ApiOut<OtaCheckResponse> {
        // 防抖检查（除非强制）
        if (!force && !prefs.shouldCheckNow()) {
            // A throttled call returns without any network request, tagged "throttled", so callers
            // must tell it apart from a real failure.
            return ApiOut.Err("距上次检查不足 24 小时", "throttled", 200)
        }

        val currentVersion = currentVersion()
        val channel = prefs.getChannel()
        val out = api.checkUpdate(
            currentVersion = currentVersion,
            channel = channel,
        )

        // The check time is stored whether the request succeeded or failed, so a failed check also
        // starts a new 24-hour window.
        prefs.setLastCheckTime(System.currentTimeMillis())
        if (out is ApiOut.Ok) {
            lastCheckResult = out.data
        }

        return out
    }

    // ── 下载 ──────────────────────────────────────────────────

    /**
     * 下载 APK 文件。独占下载（Mutex），流式写入 + 进度。
     * 使用 cacheDir 下的临时文件，完成后重命名。
     */
    suspend fun downloadApk(url: String, fileSize: Long) {
        // A second caller suspends here until the first download ends, then downloads again and
        // overwrites the same files.
        mutex.withLock {
            // 上报下载开始（优先用 lastCheckResult，回退到 pendingReportVersion）
            val reportVersion = lastCheckResult?.version ?: pendingReportVersion
            // No download_start event is sent when neither a check result nor pendingReportVersion
            // is available.
            reportVersion?.let { api.reportEvent(event = "download_start", version = it) }

            // A fresh state drops any earlier error. totalBytes starts from the caller's fileSize
            // and may later be replaced by the response's Content-Length.
            _downloadState.value = OtaDownloadState(
                state = OtaDownloadState.State.Downloading,
                totalBytes = fileSize,
                downloadedBytes = 0,
            )
            notificationHelper.showProgress(0, "准备下载…")

            val tmpFile = File(context.cacheDir, TMP_FILE_NAME)
            val outputFile = File(context.cacheDir, APK_FILE_NAME)

            try {
                withContext(Dispatchers.IO) {
                    downloadFile(url, tmpFile, outputFile)
                }

                // 下载完成
                _downloadState.value = _downloadState.value.copy(
                    state = OtaDownloadState.State.Completed,
                    downloadedBytes = fileSize,
                )
                // The version falls back to an empty string when no version is known.
                notificationHelper.showDownloadComplete(lastCheckResult?.version ?: pendingReportVersion ?: "")
            } catch (e: Throwable) {
                // Any Throwable ends up here as Failed, including cancellation raised by yield.
                // The new state drops the byte counts, and the message falls back to a fixed text
                // when the exception has none.
                _downloadState.value = OtaDownloadState(
                    state = OtaDownloadState.State.Failed,
                    errorMsg = e.message ?: "下载失败",
                )
                notificationHelper.cancel()
            }
        }
    }

    private suspend fun downloadFile(url: String, tmpFile: File, outputFile: File) {
        // A url starting with "/" is treated as relative and appended to a base read from the
        // parent.ota.download.url system property. Trailing slashes are trimmed from that base so
        // the join never produces a double slash.
        val fullUrl = if (url.startsWith("/")) {
            // 相对路径，基于 API 基地址
            System.getProperty("parent.ota.download.url", "http://updates.example:6868").trimEnd('/') + url
        } else {
            url
        }

        val request = Request.Builder().url(fullUrl).build()

        // execute blocks the thread, which is why downloadApk calls this on Dispatchers.IO; use
        // closes the response on success and on exception alike.
        http.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw Exception("下载失败：HTTP ${response.code}")
            }

            val body = response.body ?: throw Exception("下载失败：响应体为空")
            // contentLength is -1 when the server sends no length, and in that case, or when it is
            // 0, the fileSize given to downloadApk stays the total.
            val totalBytes = body.contentLength().takeIf { it > 0 } ?: _downloadState.value.totalBytes
            _downloadState.value = _downloadState.value.copy(totalBytes = totalBytes)

            // Opening the stream truncates any temporary file left by an earlier interrupted
            // attempt.
            FileOutputStream(tmpFile).use { fos ->
                body.byteStream().use { source ->
                    val buf = ByteArray(8192)
                    var downloaded = 0L
                    var lastSpeedUpdate = 0L
                    var speedDownloaded = 0L

                    while (true) {
                        // 让出执行权，便于响应取消
                        yield()
                        val n = source.read(buf)
                        // Bytes read after the last 500 ms update are not published here;
                        // downloadApk sets the final count once this returns.
                        if (n == -1) break
                        fos.write(buf, 0, n)
                        downloaded += n

                        // 每 500ms 更新一次速度
                        val now = System.currentTimeMillis()
                        val elapsed = now - lastSpeedUpdate
                        // lastSpeedUpdate starts at 0, so the first chunk always passes this test
                        // and divides by the whole epoch time, which makes the first reported
                        // speed 0. Later updates are real: 614400 bytes over 500 ms gives 1228800
                        // B/s, shown as "1.2 MB/s".
                        if (elapsed >= 500) {
                            val speed = (downloaded - speedDownloaded) * 1000 / elapsed.coerceAtLeast(1)
                            speedDownloaded = downloaded
                            lastSpeedUpdate = now

                            _downloadState.value.speedBytesPerSec = speed
                            _downloadState.value = _downloadState.value.copy(downloadedBytes = downloaded).also { it.speedBytesPerSec = speed }

                            val notificationText = formatProgress(downloaded, totalBytes, speed)
                            notificationHelper.showProgress(
                                progress = _downloadState.value.progress,
                                message = notificationText,
                            )
                        }
                    }
                }
            }

            // 重命名临时文件为最终文件
            if (tmpFile.exists()) {
                // The old APK is deleted first so the rename has a free target.
                if (outputFile.exists()) {
                    outputFile.delete()
                }
                tmpFile.renameTo(outputFile)
            }
        }
    }

    private fun formatProgress(downloaded: Long, total: Long, speed: Long): String {
        val dlMb = formatSize(downloaded)
        val totalMb = formatSize(total)
        val speedStr = formatSize(speed)
        // A remaining time is shown only when bytes remain and the speed is positive. For example,
        // 30 MB left at 1 MB/s gives 30 s ("还剩 30 秒"), while 4000 s shows only whole hours ("还剩 1
        // 小时").
        val remaining = if (total > downloaded && speed > 0) {
            val secs = (total - downloaded) / speed
            when {
                secs < 60 -> "还剩 ${secs} 秒"
                secs < 3600 -> "还剩 ${secs / 60} 分 ${secs % 60} 秒"
                else -> "还剩 ${secs / 3600} 小时"
            }
        } else ""
        return buildString {
            append("$dlMb / $totalMb")
            if (speed > 0) append(" · $speedStr/s")
            if (remaining.isNotEmpty()) append(" · $remaining")
        }
    }

    private fun formatSize(bytes: Long): String {
        return when {
            bytes < 1024 -> "$bytes B"
            // The thresholds are powers of 1024. For example, 1536 bytes becomes "1.5 KB".
            bytes < 1048576 -> "%.1f KB".format(bytes / 1024.0)
            bytes < 1073741824 -> "%.1f MB".format(bytes / 1048576.0)
            else -> "%.2f GB".format(bytes / 1073741824.0)
        }
    }

    // ── 安装 ──────────────────────────────────────────────────

    /**
     * 获取已下载的 APK 文件，供安装器使用
     */
    fun getApkFile(): File? {
        val f = File(context.cacheDir, APK_FILE_NAME)
        // An empty file counts as no download at all.
        return if (f.exists() && f.length() > 0) f else null
    }

    /**
     * 触发系统安装。调用系统安装器。
     */
    fun installApk() {
        val apk = getApkFile() ?: return
        if (!apk.exists() || apk.length() == 0L) return

        _downloadState.value = _downloadState.value.copy(state = OtaDownloadState.State.Installing)

        // The authority must match a FileProvider declared for this package that covers cacheDir;
        // otherwise getUriForFile throws.
        val uri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            apk,
        )

        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            // The read grant lets the installer open the content URI, and NEW_TASK is needed
            // because context need not be an Activity.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        context.startActivity(intent)

        // 上报安装事件
        val reportVersion = lastCheckResult?.version ?: pendingReportVersion
        // install_complete is sent as soon as the installer screen is launched, not when the
        // system confirms the installation.
        reportVersion?.let { scope.launch { api.reportEvent(event = "install_complete", version = it) } }
    }

    // ── 清理 ──────────────────────────────────────────────────

    fun cleanup() {
        // Deleting files that do not exist is harmless here.
        File(context.cacheDir, APK_FILE_NAME).delete()
        File(context.cacheDir, TMP_FILE_NAME).delete()
    }

    // ── 版本比较 ──────────────────────────────────────────────

    fun currentVersion(): String = "1.0.2"

    /**
     * 比较两个版本号：
     * - 1.0.1 vs 1.0.2 → -1（v1 < v2）
     * - 1.0 vs 1.0.1 → -1
     * - 2.0.0 vs 1.1.99 → 1（v1 > v2）
     * - 相等 → 0
     */
    fun compareVersions(v1: String, v2: String): Int {
        // Parts that are not numbers count as 0, so "1.2-rc" splits to [1, 0]. Padding with
        // getOrNull makes "1.0" equal to "1.0.0".
        val parts1 = v1.split(".").map { it.toIntOrNull() ?: 0 }
        val parts2 = v2.split(".").map { it.toIntOrNull() ?: 0 }
        val max = maxOf(parts1.size, parts2.size)
        for (i in 0 until max) {
            val p1 = parts1.getOrNull(i) ?: 0
            val p2 = parts2.getOrNull(i) ?: 0
            // This returns the difference of the first unequal part, not just -1 or 1. For
            // example, "1.0.1" against "1.0.5" gives -4, so callers should test only the sign.
            if (p1 != p2) return p1 - p2
        }
        return 0
    }

    /**
     * 返回是否需要强制升级
     */
    fun isForceUpgrade(response: OtaCheckResponse): Boolean {
        // Requires the flag, a minimum version, and a current version below it. For example, 1.0.2
        // against a minimum of 1.1 gives -1, so the result is true.
        if (!response.force_upgrade) return false
        val minVer = response.min_acceptable_version ?: return false
        return compareVersions(currentVersion(), minVer) < 0
    }

    /**
     * 获取上次检查结果
     */
    fun lastResult(): OtaCheckResponse? = lastCheckResult
}
