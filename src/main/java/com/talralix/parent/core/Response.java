/*
 * Turns an HTTP status plus raw body text into an ApiOut: Ok carrying a JsonElement, or Err built
 * as (message, code, status). parse decodes the body once with the shared lenient json built in
 * the static block, then takes one of two paths: the 2xx path reads success, message and data, and
 * the other path reads the many shapes of detail. stringOf and detailText are the helpers parse
 * uses to pull text out of objects, and detailText hands validation entries to
 * ErrorText.ofValidation. Every method is static except getJson, which exposes the same shared
 * instance.
 */
package com.talralix.parent.core;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.List;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonBuilder;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonKt;
import kotlinx.serialization.json.JsonNull;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

/**
 * 把服务端响应解析成统一的 ApiOut。
 *
 * 2xx：success 为 false 时算失败，否则取 data。非 2xx：detail 有 3 种形态——字符串 / 数组（参数校验）
 * / 对象（带 message），都不是时看顶层 message。
 */
public final class Response {
    public static final Response INSTANCE = new Response();
    /**
     * Built once at class load and shared by every parse call.
     */
    private static final Json json;

    // 以默认配置为底，套上 configureJson 的改动后建出 json
    static {
        Json defaults = Json.Default;
        // Json(from, builder) starts from the settings of Json.Default and then applies
        // configureJson to the copy.
        json = JsonKt.Json(defaults, builder -> {
            configureJson(builder);
            return Unit.INSTANCE;
        });
    }

    private Response() {}

    // 打开 encodeDefaults、ignoreUnknownKeys 和 coerceInputValues
    private static void configureJson(JsonBuilder b) {
        b.setEncodeDefaults(true);
        // Extra server fields are skipped instead of failing the decode, and coerceInputValues
        // lets invalid values fall back to property defaults.
        b.setIgnoreUnknownKeys(true);
        b.setCoerceInputValues(true);
    }

    public final Json getJson() {
        return json;
    }

    /** 解析一次 HTTP 响应：先看 body 是不是 JSON 对象，再分 2xx / 非 2xx 两套处理。 */
    public static ApiOut<JsonElement> parse(int status, String raw) {
        JsonElement root;
        try {
            // Any decode failure, malformed text included, becomes null so it takes the bad_body
            // branch below.
            root = json.decodeFromString(JsonElement.Companion.serializer(), raw);
        } catch (Throwable e) {
            root = null;
        }
        // Arrays and bare primitives are rejected as well as failed parses; for example, status
        // 502 with an HTML body gives "…（HTTP 502）" with code "bad_body".
        if (!(root instanceof JsonObject)) {
            String msg;
            if (status >= 200 && status < 300) {
                msg = "服务器返回的不是 JSON";
            } else {
                msg = "服务器返回异常（HTTP " + status + "）";
            }
            return new ApiOut.Err(msg, "bad_body", status);
        }

        if (status >= 200 && status < 300) {
            JsonObject obj = (JsonObject) root;
            JsonElement success = obj.get("success");
            // Only a success whose content reads as false fails the call; a missing success, true,
            // or non-boolean content counts as success.
            if (success instanceof JsonPrimitive
                    && Boolean.FALSE.equals(JsonElementKt.getBooleanOrNull((JsonPrimitive) success))) {
                String msg = stringOf(obj, "message");
                if (msg == null) msg = "";
                // The friendly text from ErrorText goes in the message slot, and the raw server
                // message becomes the code.
                return new ApiOut.Err(ErrorText.INSTANCE.of(msg, status), msg, status);
            }
            JsonElement data = obj.get("data");
            // A missing data key yields an empty object so Ok never carries null; an explicit JSON
            // null stays JsonNull.
            return new ApiOut.Ok<>(data != null ? data : new JsonObject(MapsKt.emptyMap()));
        }

        JsonObject obj = (JsonObject) root;
        JsonElement detail = obj.get("detail");

        if (detail instanceof JsonArray) {
            // Only the first validation entry is used, both for the code here and, through
            // detailText, for the message.
            Object first = CollectionsKt.firstOrNull((List) detail);
            JsonObject firstObj = first instanceof JsonObject ? (JsonObject) first : null;
            String type = firstObj != null ? stringOf(firstObj, "type") : null;
            if (type == null) type = "";
            String msg;
            if ((msg = detailText(obj)) == null) msg = "填写内容有误（HTTP " + status + "）";
            // For example, type "missing" gives code "validation_missing", and a missing or empty
            // type gives plain "validation".
            String code = type.length() == 0 ? "validation" : "validation_".concat(type);
            return new ApiOut.Err(msg, code, status);
        } else if (detail instanceof JsonObject) {
            // The message is read from inside the detail object, not from the top level.
            String msg = stringOf((JsonObject) detail, "message");
            if (msg == null) msg = "";
            return new ApiOut.Err(ErrorText.INSTANCE.of(msg, status), msg, status);
        } else {
            // A string, number or boolean detail uses its content. A missing or null detail falls
            // back to the top-level message, then to "".
            JsonPrimitive primitive = detail instanceof JsonPrimitive ? (JsonPrimitive) detail : null;
            String msg = primitive != null ? stringOf(obj, "detail") : null;
            if (msg == null) {
                String topMessage = stringOf(obj, "message");
                msg = topMessage == null ? "" : topMessage;
            }
            return new ApiOut.Err(ErrorText.INSTANCE.of(msg, status), msg, status);
        }
    }

    // 取 JsonObject 里键 k 的字符串值，没有、是 null 或不是基本值就给 null。
    public static String stringOf(JsonObject obj, String k) {
        // Numbers and booleans come back as their text, so 42 becomes "42".
        JsonElement value = obj.get(k);
        if (value != null && !(value instanceof JsonNull)) {
            JsonPrimitive p = value instanceof JsonPrimitive ? (JsonPrimitive) value : null;
            if (p != null) return p.getContent();
        }
        return null;
    }

    // 把 detail 转成给人看的文字
    public static String detailText(JsonObject obj) {
        JsonElement detail = obj.get("detail");
        if (detail == null || detail instanceof JsonNull) return null;

        JsonPrimitive p = detail instanceof JsonPrimitive ? (JsonPrimitive) detail : null;
        // A string detail is returned as is; numbers and booleans are returned as their text.
        if (p != null) return p.getContent();

        JsonArray a = detail instanceof JsonArray ? (JsonArray) detail : null;
        if (a != null) {
            Object itemV = CollectionsKt.firstOrNull(a);
            JsonObject item = itemV instanceof JsonObject ? (JsonObject) itemV : null;
            if (item != null) {
                String type = stringOf(item, "type");
                if (type == null) type = "";
                String msg = stringOf(item, "msg");
                if (msg == null) msg = "";
                Object locV = item.get("loc");
                JsonArray loc = locV instanceof JsonArray ? (JsonArray) locV : null;
                String field = "";
                if (loc != null) {
                    // The field is the last loc entry; for example, ["body","phone"] gives
                    // "phone", and a numeric index gives its digits.
                    JsonElement last = CollectionsKt.lastOrNull(loc);
                    if (last != null) {
                        JsonPrimitive fieldName = last instanceof JsonPrimitive ? (JsonPrimitive) last : null;
                        String content = fieldName != null ? fieldName.getContent() : null;
                        if (content != null) field = content;
                    }
                }
                return ErrorText.INSTANCE.ofValidation(type, field, msg);
            }
        }
        // Arrays whose first item is not an object, and any other object, fall back to their raw
        // JSON text.
        return detail.toString();
    }
}
