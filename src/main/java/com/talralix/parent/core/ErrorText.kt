/*
 * Turns backend error codes, network exceptions and per-field validation errors into Chinese text
 * for the user, using three lookups that share no mutable state. `of` checks the code table first
 * and falls back to the HTTP status only when the code is not listed. `ofThrowable` picks text by
 * the exception's class. `ofValidation` combines a field-name table and an error-type table into
 * one sentence. All tables are read-only maps built once when the object initializes, so the
 * methods can be called in any order.
 */
package com.talralix.parent.core

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

/**
 * 后端 error_code 与校验错误的中文翻译。
 * 原则：家长看不见英文 code。未知 code 走 httpStatus 兜底 + 泛用中文。
 */
object ErrorText {

    /**
     * Keys must match exactly, including case. A code that is missing here reaches the status
     * fallback in `of`, so adding an entry changes the text returned even for 401, 403 and 5xx
     * responses.
     */
    private val ZH: Map<String, String> = mapOf(
        // 认证
        "invalid_credentials" to "手机号或未注册，或账号不可登录",
        "password_mismatch" to "密码不正确",
        "phone_already_registered" to "该手机号已注册，请直接登录",
        "parent_not_found" to "账号不存在",
        "parent_disabled" to "账号已被停用，请联系运营",
        // 资料
        "nickname_empty" to "昵称不能为空",
        "nickname_too_long" to "昵称过长（最多 32 字）",
        "avatar_too_long" to "头像地址过长",
        // 身份 / 令牌：一律重新登录
        "invalid_token" to "登录已失效，请重新登录",
        "invalid_token_scope" to "令牌用途不对，请重新登录",
        "invalid_session" to "会话不存在，请重新登录",
        "invalid_subject" to "账号标识异常，请重新登录",
        "invalid_business" to "业务线不匹配，请重新登录",
        "missing_token" to "缺少登录凭据，请重新登录",
        // 家庭
        "family_not_found" to "家庭不存在（邀请码填错也会是这个）",
        "family_not_bound" to "你还没有加入家庭",
        "already_in_family" to "你已经在家庭里了，先退出再加入",
        "already_owner" to "你已经是家庭创建者",
        "not_family_owner" to "只有家庭创建者能做这个操作",
        "owner_cannot_exit_use_transfer_or_dissolve" to "创建者不能直接退出，请转让或解散家庭",
        "new_owner_not_member" to "要转让的人不在家庭成员里",
        "owner_transfer_required" to "请先把家庭转让给另一位家长，再退出",
        "invalid_new_owner_parent" to "要转让的账号不是本家庭的家长",
        "invalid_operator" to "当前账号没有执行这个操作的权限",
        "invite_code_exhausted" to "邀请码已失效，请让创建者重新生成",
        "invite_code_mismatch_family_id" to "邀请码与家庭不匹配",
        "update_invite_code_failed" to "邀请码刷新失败，请稍后再试",
        // 孩子 / 设备
        "child_not_found" to "孩子档案不存在",
        "child_not_authorized" to "这台设备没有授权给该孩子",
        "device_not_found" to "设备不存在，请先在学习机上完成激活",
        "device_not_found_or_not_in_family" to "设备不在你的家庭里",
        "device_id_invalid" to "序列号无效或设备未建档",
        "device_not_activated" to "设备还没激活：请在设备上查看激活页",
        "device_not_activated_please_activate_first" to "设备还没激活，请先在学习机上进入激活页",
        "invalid_device_credentials" to "设备凭据不对，请在设备上重新激活",
        "device_sn_and_device_secret_required" to "设备缺少身份凭据",
        "device_secret_invalid" to "设备密钥已被重置，请在设备上重新激活",
        "device_name_empty" to "设备名称不能为空",
        "device_name_too_long" to "设备名称过长（最多 64 字）",
        "device_unbind_failed" to "解绑失败，请稍后再试",
        "only_family_owner_can_unbind_device" to "只有家庭创建者能解绑设备",
        "device_group_not_found" to "设备套件不存在",
        // 内部中介/身份校验
        "missing_authorization" to "没有带登录凭据，请重新登录",
        "invalid_authorization_format" to "登录凭据格式不对，请重新登录",
        "parent_identity_missing" to "登录状态读不到，请重新登录",
        "account_unreachable" to "账号服务连不上，请稍后再试",
        "account_bad_response" to "账号服务返回异常，请稍后再试",
        "identity_bad_response" to "身份校验返回异常，请稍后再试",
        "internal_api_key_unset" to "服务端内部密钥未配置（运维项）",
        // 任务导流
        "device_has_no_family" to "设备还没绑定到任何家庭，请先在 App 里绑定",
        "child_not_in_family" to "这个孩子不在你的家庭里",
        "child_not_resolved" to "设备当前没有使用者，请选择孩子",
        "child_not_resolved_set_child_member_id" to "设备当前没有使用者，请选择孩子再上传",
        "empty_homework_input" to "既没有图片也没有文字，无法提交作业",
        "mixed_source_kind" to "一次只能传一种：拍照或文字，不能同时给",
        "empty_image" to "这张图是空的，重新拍一张",
        "empty_upload" to "上传内容是空的",
        "unsupported_image_type" to "图片格式不支持（用 JPEG/PNG 拍的照即可）",
        "not_an_image" to "传上来的不是图片",
        "upload_too_large" to "图片太大，请重新拍一张（压缩后再传）",
        "image_dimensions_invalid" to "图片尺寸异常，请重新拍一张",
        "image_undecodable" to "图片解不开，请重新拍一张",
        // 作业解析
        "homework_not_found" to "这份作业找不到了（可能被删除或不属于本家庭）",
        "draft_not_found" to "还没有识别结果，请稍后再刷新",
        "parsing_in_progress" to "正在识别中，稍等几秒再看",
        "parse_failed_no_items" to "没识别出任何任务项，请重拍一张更清楚的照片",
        // 家长编辑 / 重新识别
        "state_not_reparseable" to "这份作业当前状态不能重新识别",
        "not_delivered_yet" to "这份作业还没下发到设备上，改不了",
        "pending_parent_confirm" to "还在等你确认，确认后会下发到学习机",
        "revision_missing" to "作业版本记录缺失，请重新上传",
        "item_not_found" to "收件箱里已经找不到这条任务了",
        "missing_inbox_item_id" to "缺少任务编号（端侧上报字段不全）",
        "missing_tasks" to "没有要更新的任务项",
        "state_conflict" to "状态冲突，请刷新后再操作",
        // 校验时效
        "expired" to "这份作业已经过期",
        // 云端内容审核
        "content_blocked" to "内容命中安全规则，已拦下，不会下发到设备上",
        "output_blocked" to "识别结果命中安全规则，已拦下",
        "provider_rate_limited" to "识别服务繁忙，稍后重试",
        "provider_timeout" to "识别超时，请重试一次",
        "provider_unreachable" to "识别服务连不上，请检查网络",
        "provider_no_content" to "识别没返回内容，请重试",
        "provider_empty_response" to "识别返回空内容，请重试",
        "provider_output_not_json" to "识别结果格式不对，请重试或重拍",
        "provider_refused" to "识别服务拒绝了这次内容",
        "model_pool_down" to "识别服务暂不可用，请稍后再试",
        "device_channel_unavailable" to "下发通道不可用：设备可能离线，作业已存好，等它上线会自动补投",
        "channel_not_started" to "下发通道还没启动（服务端运维项）",
        // 资产
        "asset_not_found" to "原图找不到了",
        "asset_missing" to "这份作业没有原图"
    )

    /** API 错误码 → 中文。未知 code 走 httpStatus 兜底。 */
    fun of(code: String, httpStatus: Int = 0): String {
        // A listed code always wins over httpStatus. For example, of("expired", 500) returns the
        // expired entry, not the server-error text.
        ZH[code]?.let { return it }
        return when {
            // Branches are checked in order. For example, of("foo", 403) returns the permission
            // text with "foo" in parentheses, so the user still sees the raw code.
            httpStatus == 401 || httpStatus == 403 -> "没有权限或登录已失效（$code）"
            // Covers every status of 500 or above, such as 503. The default status 0 and 4xx
            // statuses other than 401 and 403 skip both status branches.
            httpStatus >= 500 -> "服务器开小差了，请稍后再试（$code）"
            // An empty code reaches this branch only when the status matched neither branch above.
            // Otherwise an unlisted code is returned unchanged, so of("foo", 404) returns "foo".
            code.isEmpty() -> "请求失败"
            else -> code // 未收录的码原样返回
        }
    }

    /** 传输层 Throwable → 中文；其余情况返回异常消息。 */
    fun ofThrowable(t: Throwable): String = when (t) {
        is SocketTimeoutException -> "连接服务器超时，检查一下网络"
        is ConnectException -> "连不上服务器（地址对不对？服务起没起？）"
        is UnknownHostException -> "域名解析失败，检查网络或服务器地址"
        is SSLException -> "证书校验失败，检查 HTTPS 配置"
        else -> t.message ?: "请求失败"
    }

    /**
     * Maps request field names to display names. The two token fields share one label.
     */
    private val FIELD_ZH: Map<String, String> = mapOf(
        "phone" to "手机号", "password" to "密码", "nickname" to "昵称", "avatar" to "头像",
        "client_id" to "客户端标识", "device_info" to "设备信息", "terminal_type" to "终端类型",
        "family_id" to "家庭编号", "invite_code" to "邀请码", "device_id" to "设备序列号",
        "name" to "名称", "child_member_id" to "孩子", "child_member_ids" to "孩子列表",
        "birthday" to "出生日期", "gender" to "性别", "status" to "状态",
        "refresh_token" to "登录凭据", "access_token" to "登录凭据"
    )

    /**
     * Keys are validation error type names. A type missing here makes ofValidation show the
     * caller's msg instead of a generated phrase.
     */
    private val TYPE_ZH: Map<String, String> = mapOf(
        "string_too_short" to "太短了", "string_too_long" to "太长了", "missing" to "没填",
        "int_parsing" to "要填数字", "value_error" to "格式不对", "too_short" to "数量太少",
        "too_long" to "数量太多", "json_invalid" to "内容不是合法 JSON"
    )

    /** 校验错误一条 → 中文句。 */
    fun ofValidation(type: String, field: String, msg: String): String {
        // An unknown field falls back to its raw name, so fieldZh is empty only when field itself
        // is empty.
        val fieldZh = FIELD_ZH[field] ?: field
        // A null typeZh here marks an unrecognised type and selects the first branch below.
        val typeZh = TYPE_ZH[type]
        // Example: ofValidation("missing", "phone", "Field required") gives the phone label, then
        // the "missing" phrase, then "Field required" in full-width parentheses. With an unlisted
        // type such as "x", it gives the phone label, a full-width colon, then the message.
        return when {
            // When both the type and the field are unusable, only the message is shown, so no
            // stray colon appears.
            typeZh == null -> if (fieldZh.isEmpty()) msg else "$fieldZh：$msg"
            // For a known type with no field name, a generic subject is used so the sentence still
            // reads as a complete phrase.
            fieldZh.isEmpty() -> "填写内容$typeZh（$msg）"
            else -> "$fieldZh$typeZh（$msg）"
        }
    }
}
