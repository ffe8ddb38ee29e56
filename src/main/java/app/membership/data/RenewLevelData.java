/*
 * Wraps one integer level read from the level key. Equality, hash and text all derive from it, and
 * Integer.hashCode makes the hash equal the level itself.
 */
package app.membership.data;

public final class RenewLevelData {
    /**
     * Stays 0 if the key is absent.
     */
    @com.google.gson.annotations.SerializedName("level")
    private int level;

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof RenewLevelData) {
                if (this.level == ((RenewLevelData) obj).level) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(this.level);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("RenewLevelData(level=");
        return sb.append(this.level).append(")").toString();
    }
}
