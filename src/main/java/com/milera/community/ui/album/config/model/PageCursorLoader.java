/*
 * Loads one page of up to 1000 media rows in the background, and the page number fixed at
 * construction sets the row offset. On API 28 and below, the offset travels as a limit query
 * parameter on the loader's own URI and the superclass runs the query. On newer releases, it is
 * sent as Bundle query arguments to a ContentResolver query against the external Files collection.
 */
package com.milera.community.ui.album.config.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import kotlin.jvm.internal.Intrinsics;

public final class PageCursorLoader extends CursorLoader {
    /**
     * Page index counted from zero, so page 0 begins at row 0 and page 1 at row 1000.
     */
    public final int page;

    @Override // androidx.loader.content.CursorLoader, androidx.loader.content.AsyncTaskLoader
    public Cursor loadInBackground() {
        // For page 2 this is 2000, so the parameter reads "2000,1000", which in SQLite LIMIT form
        // skips 2000 rows and returns the next 1000.
        int limit = 1000 * this.page;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            Uri.Builder build = getUri().buildUpon();
            Intrinsics.checkNotNullExpressionValue(build, "uri.buildUpon()");
            build.appendQueryParameter("limit", limit + ",1000");
            // The URI is replaced on the loader so that the inherited query picks up the limit
            // parameter.
            setUri(build.build());
            return super.loadInBackground();
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            return null;
        } else {
            try {
                // This path queries the external Files collection rather than the URI given to the
                // constructor, and it takes only the selection and the projection from the loader.
                Uri contentUri = MediaStore.Files.getContentUri("external");
                Intrinsics.checkNotNullExpressionValue(contentUri, "getContentUri(\"external\")");
                Bundle bundle = new Bundle();
                bundle.putInt("android:query-arg-sort-direction", 1);
                bundle.putStringArray("android:query-arg-sort-columns", new String[]{"date_modified"});
                bundle.putString("android:query-arg-sql-selection", getSelection());
                // Same paging rule as the older path: offset is page times 1000 and limit is 1000,
                // so page 3 reads rows 3000 to 3999.
                bundle.putInt("android:query-arg-offset", this.page * 1000);
                bundle.putInt("android:query-arg-limit", 1000);
                return getContext().getContentResolver().query(contentUri, getProjection(), bundle, null);
            } catch (Exception unused) {
                return null;
            }
        }
    }

    public PageCursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, int page) {
        // selectionArgs is not passed on and the superclass gets null, so selections must carry
        // their values inline, as the AlbumType query strings do.
        super(context, uri, projection, selection, null, sortOrder);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(projection, "projection");
        Intrinsics.checkNotNullParameter(sortOrder, "sortOrder");
        this.page = page;
    }
}
