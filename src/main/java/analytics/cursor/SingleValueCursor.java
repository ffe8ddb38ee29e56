/*
 * Presents one arbitrary value as a read-only Android cursor with a single column named single. A
 * null value gives zero rows and any other value gives one row. Each typed getter returns the
 * value only when the column is 0 or negative and the boxed type matches exactly, and otherwise
 * returns zero, so an Integer read through getLong gives 0.
 */
package analytics.cursor;

import android.database.AbstractCursor;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class SingleValueCursor extends AbstractCursor {

    public final Object value;

    public SingleValueCursor(Object value) {
        this.value = value;
    }

    @Override
    public String[] getColumnNames() {
        return new String[]{"single"};
    }

    @Override
    public int getCount() {
        return value != null ? 1 : 0;
    }

    @Override
    public double getDouble(int column) {
        return column > 0 ? 0D : value instanceof Double ? (double) value : 0D;
    }

    @Override
    public float getFloat(int column) {
        return column > 0 ? 0f : value instanceof Float ? (float) value : 0f;
    }

    @Override
    public int getInt(int column) {
        return column > 0 ? 0 : value instanceof Integer ? (int) value : 0;
    }

    @Override
    public long getLong(int column) {
        return column > 0 ? 0 : value instanceof Long ? (long) value : 0;
    }

    @Override
    public short getShort(int column) {
        return column > 0 ? 0 : value instanceof Short ? (short) value : 0;
    }

    @Override
    public String getString(int column) {
        // For column 0, non-string values are turned into text with toString, so an Integer 42
        // reads as "42".
        return column > 0 ? null : value instanceof String ? (String) value : value.toString();
    }

    @Override
    public boolean isNull(int column) {
        return column > 0 || value == null;
    }
}
