/*
 * Exposes one string as a read-only Android cursor with one row and one column named pack_data.
 * getString returns the stored string for any column index, every numeric getter returns zero, and
 * isNull reports false even when the stored string is null.
 */
package analytics.cursor;

import android.database.AbstractCursor;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class PackDataCursor extends AbstractCursor {

    public final String packData;

    public PackDataCursor(String packData) {
        this.packData = packData;
    }

    @Override
    public String[] getColumnNames() {
        return new String[]{"pack_data"};
    }

    @Override
    public int getCount() {
        // The row count is fixed at one, so the cursor reports a row even when packData is null.
        return 1;
    }

    @Override
    public double getDouble(int column) {
        return 0D;
    }

    @Override
    public float getFloat(int column) {
        return 0f;
    }

    @Override
    public int getInt(int column) {
        return 0;
    }

    @Override
    public long getLong(int column) {
        return 0;
    }

    @Override
    public short getShort(int column) {
        return 0;
    }

    @Override
    public String getString(int column) {
        return packData;
    }

    @Override
    public boolean isNull(int column) {
        return false;
    }
}
