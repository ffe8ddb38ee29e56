/*
 * Default loader that holds the context requests need, plus a check that separates local paths
 * from network URLs.
 */
package app.imageloader.core;

import android.content.Context;
import android.text.TextUtils;

public class DefaultImageLoaderApi implements ImageLoaderApi {

	public Context context;

    public final boolean isLocalSource(String url){
        return !TextUtils.isEmpty(url) && (url.startsWith("file://") || url.startsWith("asset://") || !url.startsWith("http"));
    }

}
