/*
 * Read-only cursor with one row and one column named data, whose value is the string given to the
 * constructor.
 */
package app.data.assembler;

import android.database.AbstractCursor;

import androidx.annotation.NonNull;

public final class StringCursor extends AbstractCursor {

    @NonNull
    public final String data;

    public StringCursor(@NonNull String data) {
        this.data = data;
    }

    @Override
    public final String[] getColumnNames() {
        return new String[]{"data"};
    }

    @Override
    public final int getCount() {
        return 1;
    }

    /**
     * The numeric getters ignore the column and return zero; only getString carries the value.
     */
    @Override
    public final double getDouble(int i) {
        return 0;
    }

    @Override
    public final float getFloat(int i) {
        return 0f;
    }

    @Override
    public final int getInt(int i) {
        return 0;
    }

    @Override
    public final long getLong(int i) {
        return 0;
    }

    @Override
    public final short getShort(int i) {
        return 0;
    }

    /**
     * Every column index returns the same string, and isNull is always false.
     */
    @Override
    public final String getString(int i) {
        return data;
    }

    @Override
    public final boolean isNull(int i) {
        return false;
    }

}
