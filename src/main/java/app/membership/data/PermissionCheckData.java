/*
 * Gson-bound single has_permission flag with value equality, a hash of 1 or 0 and a toString of
 * the form PermissionCheckData(has_permission=...).
 */
package app.membership.data;

public final class PermissionCheckData {

    @com.google.gson.annotations.SerializedName("has_permission")
    private boolean hasPermission = false;

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return (other instanceof PermissionCheckData) && this.hasPermission == ((PermissionCheckData) other).hasPermission;
    }

    /**
     * true hashes to 1 and false to 0, which stays consistent with equals comparing only this
     * flag.
     */
    public final int hashCode() {
        boolean hasPermission = this.hasPermission;
        if (hasPermission) {
            return 1;
        }
        return hasPermission ? 1 : 0;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("PermissionCheckData(has_permission=");
        sb.append(this.hasPermission);
        sb.append(")");
        return sb.toString();
    }
}
