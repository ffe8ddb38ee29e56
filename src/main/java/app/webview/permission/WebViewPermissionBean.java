/*
 * Immutable value describing one permission request entry: the permission name, a display title
 * and description, and an aborted flag. Equality and hashing use only the permission string. Two
 * beans with the same permission but different texts or flags are therefore equal and collapse
 * into one in sets and map keys.
 */
package app.webview.permission;

import java.util.Objects;

public final class WebViewPermissionBean {

    public final String permission;
    public final String title;
    public final String desc;

    public final boolean aborted;

    /**
     * The three-argument form creates a bean that is not aborted.
     */
    public WebViewPermissionBean(String permission, String title, String desc) {
        this(permission, title, desc, false);
    }

    public WebViewPermissionBean(String permission, String title, String desc, boolean aborted) {
        this.permission = permission;
        this.title = title;
        this.desc = desc;
        this.aborted = aborted;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WebViewPermissionBean)) {
            return false;
        }
        return Objects.equals(this.permission, ((WebViewPermissionBean) obj).permission);
    }

    public final int hashCode() {
        return this.permission.hashCode();
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("WebViewPermissionBean(permission=");
        sb.append(this.permission);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", desc=");
        sb.append(this.desc);
        sb.append(", aborted=");
        sb.append(this.aborted);
        sb.append(')');
        return sb.toString();
    }
}
