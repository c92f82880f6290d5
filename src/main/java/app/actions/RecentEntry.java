/*
 * Value holding a device, a use record that may be null, and a who string; equality, hashing and
 * the text form all use these three fields.
 */
package app.actions;

import com.talralix.parent.core.Device;
import com.talralix.parent.core.UseRecord;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

/**
 * 最近活动：设备 + 最近一次使用记录。
 */
public final class RecentEntry {
    public final Device device;
    public final UseRecord record;
    public final String user;

    /**
     * Device and who are checked and throw if null, while record may be null.
     */
    public RecentEntry(Device device, UseRecord record, String who) {
        Intrinsics.checkNotNullParameter(device, "device");
        Intrinsics.checkNotNullParameter(who, "who");
        this.device = device;
        this.record = record;
        user = who;
    }

    /**
     * Two entries are equal only when all three fields match, and a null record matches only
     * another null record.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            if (other instanceof RecentEntry) {
                RecentEntry entry = (RecentEntry) other;
                if (!Intrinsics.areEqual(device, entry.device)) {
                    return false;
                }

                if (!Intrinsics.areEqual(record, entry.record)) {
                    return false;
                }

                if (!Intrinsics.areEqual(user, entry.user)) {
                    return false;
                }
            } else {
                return false;
            }

            return true;
        }
    }

    public int hashCode() {
        int hash = device.hashCode();
        // Combines the fields as (device*31 + record)*31 + user, where a null record adds 0
        // through Objects.hashCode.
        hash = (hash * 31 + Objects.hashCode(record)) * 31;
        return hash + user.hashCode();
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The text reads Recent(device=…, record=…, who=…), so log output uses those labels rather
        // than the class and field names.
        builder.append("Recent(device=");
        builder.append(device);
        builder.append(", record=");
        builder.append(record);
        builder.append(", who=");
        return builder.append(user).append(")").toString();
    }
}
