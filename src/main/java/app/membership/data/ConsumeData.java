/*
 * Gson-bound wrapper for a single result flag, with value equality and a toString of the form
 * ConsumeData(result=...).
 */
package app.membership.data;

public final class ConsumeData {

    @com.google.gson.annotations.SerializedName("result")
    private boolean result = false;

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return (other instanceof ConsumeData) && this.result == ((ConsumeData) other).result;
    }

    /**
     * Hashes true to 1 and false to 0; the second return is reached only when the flag is false,
     * so it always yields 0.
     */
    public final int hashCode() {
        boolean result = this.result;
        if (result) {
            return 1;
        }
        return result ? 1 : 0;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("ConsumeData(result=");
        sb.append(this.result);
        sb.append(")");
        return sb.toString();
    }
}
