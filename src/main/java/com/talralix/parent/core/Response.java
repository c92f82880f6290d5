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
    /**
     * The single shared instance; its static block builds json once, when the class loads.
     */
    public static final Response INSTANCE = new Response();
    private static final Json json;

    // 以默认配置为底，套上 configureJson 的改动后建出 json
    static {
        Json from = Json.Default;
        json = JsonKt.Json(from, builder -> {
            configureJson(builder);
            return Unit.INSTANCE;
        });
    }

    private Response() {}

    // 打开 encodeDefaults、ignoreUnknownKeys 和 coerceInputValues
    private static void configureJson(JsonBuilder b) {
        // ignoreUnknownKeys lets the server add fields without breaking decoding.
        // coerceInputValues replaces a null for a non-nullable property, or an unknown enum value,
        // with the property default.
        b.setEncodeDefaults(true);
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
            // Any decode failure, including an empty or malformed body, becomes null and is
            // reported below as bad_body.
            root = (JsonElement) json.decodeFromString(JsonElement.Companion.serializer(), raw);
        } catch (Throwable e) {
            root = null;
        }
        // Arrays, primitives and a JSON null at the top level also count as not an object. The
        // code is bad_body whatever the status.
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
            JsonElement successV = (JsonElement) obj.get("success");
            // Only a boolean false fails the call. A missing or non-boolean success is treated as
            // success.
            if (successV instanceof JsonPrimitive
                    && Boolean.FALSE.equals(JsonElementKt.getBooleanOrNull((JsonPrimitive) successV))) {
                String msg = stringOf(obj, "message");
                if (msg == null) msg = "";
                // The raw server message becomes the error code and ErrorText turns it into
                // display text. With no message the code is "".
                return new ApiOut.Err(ErrorText.INSTANCE.of(msg, status), msg, status);
            }
            JsonElement data = (JsonElement) obj.get("data");
            // A missing data key yields an empty object, never null. An explicit "data": null is
            // kept as JsonNull.
            return new ApiOut.Ok<>(data != null ? data : new JsonObject(MapsKt.emptyMap()));
        }

        JsonObject obj = (JsonObject) root;
        JsonElement df = (JsonElement) obj.get("detail");

        if (df instanceof JsonArray) {
            // Only the first item's type picks the code. For example, type "missing" gives
            // "validation_missing". An empty array or a missing type gives "validation".
            Object firstV = CollectionsKt.firstOrNull((List) df);
            JsonObject firstObj = firstV instanceof JsonObject ? (JsonObject) firstV : null;
            String t = firstObj != null ? stringOf(firstObj, "type") : null;
            if (t == null) t = "";
            String msg;
            if ((msg = detailText(obj)) == null) msg = "填写内容有误（HTTP " + status + "）";
            String code = t.length() == 0 ? "validation" : "validation_".concat(t);
            return new ApiOut.Err(msg, code, status);
        } else if (df instanceof JsonObject) {
            String msg = stringOf((JsonObject) df, "message");
            if (msg == null) msg = "";
            return new ApiOut.Err(ErrorText.INSTANCE.of(msg, status), msg, status);
        } else {
            // A string, number or boolean detail uses its content. A missing or null detail falls
            // back to the top-level message, then to "".
            JsonPrimitive dp = df instanceof JsonPrimitive ? (JsonPrimitive) df : null;
            String m = dp != null ? stringOf(obj, "detail") : null;
            if (m == null) {
                String msg2 = stringOf(obj, "message");
                m = msg2 == null ? "" : msg2;
            }
            return new ApiOut.Err(ErrorText.INSTANCE.of(m, status), m, status);
        }
    }

    // 取 JsonObject 里键 k 的字符串值，没有、是 null 或不是基本值就给 null。
    public static String stringOf(JsonObject obj, String k) {
        JsonElement value = (JsonElement) obj.get(k);
        // JsonNull is itself a JsonPrimitive with content "null", so it has to be excluded first
        // to return null rather than that text.
        if (value != null && !(value instanceof JsonNull)) {
            JsonPrimitive p = value instanceof JsonPrimitive ? (JsonPrimitive) value : null;
            if (p != null) return p.getContent();
        }
        return null;
    }

    // 把 detail 转成给人看的文字
    public static String detailText(JsonObject obj) {
        JsonElement detail = (JsonElement) obj.get("detail");
        if (detail == null || detail instanceof JsonNull) return null;

        JsonPrimitive p = detail instanceof JsonPrimitive ? (JsonPrimitive) detail : null;
        if (p != null) return p.getContent();

        JsonArray a = detail instanceof JsonArray ? (JsonArray) detail : null;
        if (a != null) {
            Object itemV = CollectionsKt.firstOrNull(a);
            JsonObject item = itemV instanceof JsonObject ? (JsonObject) itemV : null;
            if (item != null) {
                String t = stringOf(item, "type");
                if (t == null) t = "";
                String m = stringOf(item, "msg");
                if (m == null) m = "";
                Object locV = item.get("loc");
                JsonArray loc = locV instanceof JsonArray ? (JsonArray) locV : null;
                String field = "";
                if (loc != null) {
                    // The last loc entry names the field, so ["body","phone"] gives "phone". An
                    // empty loc leaves the field as "".
                    JsonElement lastElem = (JsonElement) CollectionsKt.lastOrNull(loc);
                    if (lastElem != null) {
                        JsonPrimitive fp = lastElem instanceof JsonPrimitive ? (JsonPrimitive) lastElem : null;
                        String cb = fp != null ? fp.getContent() : null;
                        if (cb != null) field = cb;
                    }
                }
                return ErrorText.INSTANCE.ofValidation(t, field, m);
            }
        }
        // Any other array or object is returned as its raw JSON text.
        return detail.toString();
    }
}
