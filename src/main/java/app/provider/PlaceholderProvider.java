/*
 * ContentProvider whose operations all do nothing. onCreate reports success, query, getType and
 * insert return null, and delete and update report zero affected rows. No data is stored or read.
 */
package app.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PlaceholderProvider extends ContentProvider {

    public static final int UNKNOWN_TYPE;
    static {
        UNKNOWN_TYPE = 0;
    }

    @Override
    public boolean onCreate() {
        // Returning true tells the system the provider loaded successfully.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(
            @NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
            @Nullable String[] selectionArgs, @Nullable String sortOrder
    ) {
        // A null cursor means ContentResolver.query callers receive null rather than an empty
        // result.
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(
            @NonNull Uri uri, @Nullable ContentValues values
    ) {
        return null;
    }

    @Override
    public int delete(
            @NonNull Uri uri, @Nullable String selection,
            @Nullable String[] selectionArgs
    ) {
        // Zero means no rows were affected; update below behaves the same.
        return 0;
    }

    @Override
    public int update(
            @NonNull Uri uri, @Nullable ContentValues values,
            @Nullable String selection, @Nullable String[] selectionArgs
    ) {
        return 0;
    }

}
