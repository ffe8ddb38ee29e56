/*
 * Holds one static ItemList of Uri, uriEvent, shared across the process.
 */
package app.router;

import android.net.Uri;

import app.common.ItemList;

public final class UriHolder {
    public final static UriHolder instance = null;

    public final static ItemList<Uri> uriEvent = new ItemList<>();
}
