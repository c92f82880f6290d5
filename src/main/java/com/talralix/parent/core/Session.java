/*
 * Keeps login state and device identity in one private SharedPreferences file: the tokens, the
 * phone, the cached parent as JSON, a pending scanned code and the selected device. Every setter
 * writes through apply(), so a value can be read back at once while the disk write finishes later.
 * saveAuth stores the tokens, then the phone and the encoded parent, which cachedParent decodes
 * again. clearAuth drops the tokens, the parent and the selected device, but keeps the phone, the
 * pending scan and client_id. getClientId creates its value on the first call and returns the
 * stored value after that.
 */
package com.talralix.parent.core;

import kotlinx.serialization.json.Json;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

import kotlin.text.StringsKt;

import kotlinx.serialization.SerializationStrategy;

/**
 * 登录态与本机标识。账号用 access/refresh token；本机 client_id 优先取 android_id，
 * 取不到再随机生成，第一次用时存住。
 */
public final class Session {
    public Session(Context ctx) {
        // 只存 applicationContext。
        this.app = ctx.getApplicationContext();
        // The preferences handle is opened once and reused by every getter and setter.
        this.sp = app.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private final Context app;
    private final SharedPreferences sp;

    public static final String FILE = "xst_session";
    public static final String K_CLIENT = "client_id";
    public static final String K_ACCESS = "access_token";
    public static final String K_REFRESH = "refresh_token";
    public static final String K_PARENT = "parent_json";
    public static final String K_PHONE = "phone";
    public static final String K_PENDING = "pending_scan";
    public static final String K_SEL_DEV = "selected_device";

    /**
     * Login is judged only by a non-empty access token; the refresh token is not checked.
     */
    public final boolean getLoggedIn() { return getAccessToken().length() > 0; }

    public final String getAccessToken() {
        String s = sp.getString(K_ACCESS, "");
        // String getters never return null; an absent key reads as "".
        return s != null ? s : "";
    }
    public final void setAccessToken(String v) {
        sp.edit().putString(K_ACCESS, v).apply();
    }

    public final String getRefreshToken() {
        String s = sp.getString(K_REFRESH, "");
        return s != null ? s : "";
    }
    public final void setRefreshToken(String v) {
        sp.edit().putString(K_REFRESH, v).apply();
    }

    public final String getPhone() {
        String s = sp.getString(K_PHONE, "");
        return s != null ? s : "";
    }
    public final void setPhone(String v) {
        sp.edit().putString(K_PHONE, v).apply();
    }

    public final void saveAuth(AuthResult a) {
        setAccessToken(a.getAccess_token());
        setRefreshToken(a.getRefresh_token());
        Parent p = a.getParent();
        // Without a parent, only the tokens are updated and any earlier cached parent JSON stays.
        if (p == null) return;
        String phone;
        // An empty phone from the server leaves the stored phone unchanged.
        if ((phone = p.getPhone()).length() <= 0) phone = null;
        if (phone != null) setPhone(phone);

        // 把家长用默认 Json 配置编码后存进 SharedPreferences。
        Json json = Json.Default;
        SerializationStrategy serializer = Parent.Companion.serializer();
        String encoded = json.encodeToString(serializer, p);
        setParentJson(encoded);
    }

    public final Parent cachedParent() {
        String raw = getParentJson();
        if (raw.length() <= 0) raw = null;
        if (raw == null) return null;

        // decode 失败不报错，只是拿不到缓存值而已
        Parent result;
        try {
            // Json.Default is strict about unknown keys, so cached text that no longer fits the
            // serializer decodes to null instead of failing.
            result = Json.Default.decodeFromString(Parent.Companion.serializer(), raw);
        } catch (Throwable e) {
            result = null;
        }
        return result;
    }

    public final void clearAuth() {
        // Phone, client_id and pending_scan survive logout, so they are not in this list.
        sp.edit().remove(K_ACCESS).remove(K_REFRESH).remove(K_PARENT).remove(K_SEL_DEV).apply();
    }

    public final String getParentJson() {
        String s = sp.getString(K_PARENT, "");
        return s != null ? s : "";
    }
    public final void setParentJson(String v) {
        sp.edit().putString(K_PARENT, v).apply();
    }

    /** 本机稳定标识 */
    public final String getClientId() {
        String existing = sp.getString(K_CLIENT, null);
        // Once stored, this value is returned from then on, even if android_id changes later.
        if (existing != null) return existing;

        // 拿 android_id，拿不到或太短用随机 UUID 兜底
        String androidId;
        try {
            androidId = Settings.Secure.getString(app.getContentResolver(), "android_id");
        } catch (Throwable e) {
            androidId = null;
        }
        String base;
        // An android_id shorter than 6 characters is treated as unusable.
        if (androidId != null && androidId.length() >= 6) {
            base = androidId;
        } else {
            base = null;
        }
        if (base == null) {
            // The 32 hex digits left after removing the dashes are cut to 20, giving for example
            // "android-" plus 20 characters, 28 in all; the 128 cap only affects a very long
            // android_id.
            String uuid = UUID.randomUUID().toString().replace("-", "");
            base = StringsKt.take(uuid, 20);
        }
        String fresh = StringsKt.take("android-" + base, 128);
        sp.edit().putString(K_CLIENT, fresh).apply();
        return fresh;
    }

    /** 终端类型 */
    public final String terminalType() { return "app"; }

    /** 本机机型 / 系统版本 */
    public final String deviceInfo() {
        // Builds text of the form "<manufacturer> <model> / Android <release>".
        return Build.MANUFACTURER + " " + Build.MODEL + " / Android " + Build.VERSION.RELEASE;
    }

    // ── 待处理的扫码 ─────────────

    /** 记下待处理的扫到的码。 */
    public final String getPendingScan() {
        String s = sp.getString(K_PENDING, "");
        return s != null ? s : "";
    }
    public final void setPendingScan(String v) {
        sp.edit().putString(K_PENDING, v).apply();
    }

    // ── 本地已选设备 ──────────
    public final String getSelectedDeviceId() {
        // Cleared by clearAuth, so it reads "" after logout.
        String s = sp.getString(K_SEL_DEV, "");
        return s != null ? s : "";
    }
    public final void setSelectedDeviceId(String v) {
        sp.edit().putString(K_SEL_DEV, v).apply();
    }
}
