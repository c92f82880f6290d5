/*
 * Value object with final fields for one parent's family: the parent, the family id and name,
 * whether the parent owns it, the owner, and the member, device and child lists. equals, hashCode
 * and toString cover all eight fields, so two Home values with equal lists compare equal.
 */
package app.actions;

import com.talralix.parent.core.Parent;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

/// A parent's family: its members, devices and children.
public final class Home {
    public final Parent parent;
    public final String familyId;
    public final String familyName;
    public final boolean isOwner;
    public final String familyOwner;
    public final List members;
    public final List devices;
    public final List children;

    public Home(Parent parent, String familyId, String familyName, boolean owner,
                String familyOwner, List members, List devices, List children) {
        // Only parent, familyId, devices and children are checked; familyName, familyOwner and
        // members may be null.
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(familyId, "familyId");
        Intrinsics.checkNotNullParameter(devices, "devices");
        Intrinsics.checkNotNullParameter(children, "children");
        this.parent = parent;
        this.familyId = familyId;
        this.familyName = familyName;
        this.isOwner = owner;
        this.familyOwner = familyOwner;
        this.members = members;
        this.devices = devices;
        this.children = children;
    }

    /**
     * An empty familyId stands for no family, so "" returns false and any non-empty id returns
     * true.
     */
    public final boolean hasFamilyId() {
        return familyId.length() > 0;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also rejects null, so equals(null) is false.
        if (!(o instanceof Home)) {
            return false;
        }
        Home other = (Home) o;
        if (!Intrinsics.areEqual(parent, other.parent)) {
            return false;
        }
        if (!Intrinsics.areEqual(familyId, other.familyId)) {
            return false;
        }
        if (!Intrinsics.areEqual(familyName, other.familyName)) {
            return false;
        }
        if (isOwner != other.isOwner) {
            return false;
        }
        if (!Intrinsics.areEqual(familyOwner, other.familyOwner)) {
            return false;
        }
        if (!Intrinsics.areEqual(members, other.members)) {
            return false;
        }
        if (!Intrinsics.areEqual(devices, other.devices)) {
            return false;
        }
        if (!Intrinsics.areEqual(children, other.children)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Fields combine in declaration order with the multiplier 31. Nullable fields go through
        // Objects.hashCode, which gives 0 for null, while non-null ones call hashCode directly.
        // Keep this in step with equals when adding fields.
        int hash = (((parent.hashCode() * 31) + familyId.hashCode()) * 31 + Objects.hashCode(familyName)) * 31;
        hash = ((Boolean.hashCode(isOwner) + hash) * 31 + Objects.hashCode(familyOwner)) * 31;
        hash = (Objects.hashCode(members) + hash) * 31;
        hash = (devices.hashCode() + hash) * 31;
        return children.hashCode() + hash;
    }

    @Override
    public final String toString() {
        return "Home(parent=" + parent + ", familyId=" + familyId + ", familyName=" + familyName + ", isOwner=" + isOwner
                + ", familyOwner=" + familyOwner + ", members=" + members + ", devices=" + devices + ", children=" + children + ")";
    }
}
