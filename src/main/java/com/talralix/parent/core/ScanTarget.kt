package com.talralix.parent.core

/**
 * 扫码目标：
 *   - Bind    -> 配对绑定
 *   - Join    -> 家庭共享入群
 *   - Unknown -> 无法识别的原始内容
 */
sealed class ScanTarget {
    data class Bind(val sn: String) : ScanTarget()
    data class Join(val familyId: String, val inviteCode: String) : ScanTarget()
    /**
     * Fallback for content matching neither Bind nor Join; keeps the scanned text.
     */
    data class Unknown(val raw: String) : ScanTarget()
}
