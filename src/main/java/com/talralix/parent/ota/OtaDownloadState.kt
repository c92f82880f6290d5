/*
 * Snapshot of a download whose percent done and remaining seconds are derived from byte counts and
 * a separately set speed.
 */
package com.talralix.parent.ota

/**
 * OTA 下载状态。
 */
data class OtaDownloadState(
    val state: State = State.Idle,
    val totalBytes: Long = 0,
    val downloadedBytes: Long = 0,
    val errorMsg: String = "",
) {
    /**
     * Declared in the body, so copy() and equals() ignore it, and each copy starts again at zero.
     */
    var speedBytesPerSec: Long = 0

    val progress: Int
        get() = if (totalBytes > 0) (downloadedBytes * 100 / totalBytes).toInt().coerceAtMost(100) else 0

    val etaSeconds: Int
        get() = if (speedBytesPerSec > 0) ((totalBytes - downloadedBytes) / speedBytesPerSec).toInt() else 0

    enum class State {
        Idle, Checking, Downloading, Completed, Failed, Installing
    }
}
