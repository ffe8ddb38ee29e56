/*
 * Immutable holder for one permission entry with a title, description and aborted flag. Its
 * identity is the permission string alone: equals and hashCode both use only that field, so two
 * beans that differ only in title, description or flag count as the same key in sets and maps.
 */
package account.listeners;

import kotlin.jvm.internal.Intrinsics;

public final class AccountPermissionBean {
    public final String permission;
    public final String title;
    public final String desc;
    public final boolean aborted;

    public AccountPermissionBean(String permission, String title, String desc, boolean aborted, int mask) {
        // bit 8 of the mask means "aborted" was not given and defaults to false
        boolean abortedValue = (mask & 8) != 0 ? false : aborted;
        Intrinsics.checkNotNullParameter(permission, "permission");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(desc, "desc");
        this.permission = permission;
        this.title = title;
        this.desc = desc;
        this.aborted = abortedValue;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof AccountPermissionBean) && Intrinsics.areEqual(this.permission, ((AccountPermissionBean) obj).permission);
    }

    @Override
    public int hashCode() {
        return this.permission.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("AccountPermissionBean(permission=");
        builder.append(this.permission);
        builder.append(", title=");
        builder.append(this.title);
        builder.append(", desc=");
        builder.append(this.desc);
        builder.append(", aborted=");
        builder.append(this.aborted);
        builder.append(')');
        return builder.toString();
    }
}
