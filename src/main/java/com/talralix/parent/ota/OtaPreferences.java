/*
 * Persists over-the-air update settings in one private SharedPreferences file: the auto-upgrade
 * flag, the update channel, the last check time, and the last reminded version with its reminder
 * time. Each setter writes through apply(), so the disk write is asynchronous, but later reads in
 * the same process already see the new value. shouldCheckNow combines the stored check time with a
 * one-day interval to decide whether a new check is due.
 */
package com.talralix.parent.ota;

import android.content.Context;
import android.content.SharedPreferences;

public final class OtaPreferences {
    public static final String CHANNEL_BETA = "beta";
    public static final String CHANNEL_STABLE = "stable";
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000.
     */
    private static final long CHECK_INTERVAL_MS = 86400000;
    private static final String FILE = "ota_prefs";
    private static final String K_AUTO = "auto_upgrade";
    private static final String K_CHANNEL = "channel";
    private static final String K_LAST_CHECK = "last_check_time";
    private static final String K_REMIND = "last_remind_time";
    private static final String K_REMIND_VER = "reminded_version";
    /**
     * Also one day; this class never reads it.
     */
    public static final long REMIND_COOLDOWN_MS = 86400000;
    private final SharedPreferences prefs;

    public OtaPreferences(Context context) {
        // Taking the application context keeps the instance from holding a reference to the
        // activity passed in.
        this.prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public final void clear() {
        this.prefs.edit().clear().apply();
    }

    public final boolean getAutoUpgrade() {
        return this.prefs.getBoolean(K_AUTO, false);
    }

    public final String getChannel() {
        String stored = this.prefs.getString(K_CHANNEL, CHANNEL_STABLE);
        // Falls back to the stable channel if the stored value comes back null.
        return stored == null ? CHANNEL_STABLE : stored;
    }

    public final long getLastCheckTime() {
        Long stored = Long.valueOf(this.prefs.getLong(K_LAST_CHECK, 0L));
        // A stored time of zero or less means no check has been recorded, and it is reported as 0.
        Long positive = stored.longValue() > 0 ? stored : null;
        if (positive != null) {
            return positive.longValue();
        }
        return 0L;
    }

    public final long getLastRemindTime() {
        return this.prefs.getLong(K_REMIND, 0L);
    }

    public final String getRemindedVersion() {
        String stored = this.prefs.getString(K_REMIND_VER, "");
        return stored == null ? "" : stored;
    }

    public final void setAutoUpgrade(boolean enabled) {
        this.prefs.edit().putBoolean(K_AUTO, enabled).apply();
    }

    public final void setChannel(String value) {
        this.prefs.edit().putString(K_CHANNEL, value).apply();
    }

    public final void setLastCheckTime(long time) {
        this.prefs.edit().putLong(K_LAST_CHECK, time).apply();
    }

    public final void setLastRemindTime(long time) {
        this.prefs.edit().putLong(K_REMIND, time).apply();
    }

    public final void setRemindedVersion(String value) {
        this.prefs.edit().putString(K_REMIND_VER, value).apply();
    }

    public final boolean shouldCheckNow() {
        // A check is due if none was recorded, or if at least a day has passed. For example, a
        // last check at 1,000 ms with the clock now at 86,401,000 ms gives exactly 86,400,000, so
        // a check is due. A clock set backward makes the difference negative and delays the check.
        return getLastCheckTime() == 0 || System.currentTimeMillis() - getLastCheckTime() >= CHECK_INTERVAL_MS;
    }
}
