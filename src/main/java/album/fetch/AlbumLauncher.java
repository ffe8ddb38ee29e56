/*
 * Opens the album picker. pickPhoto and openAlbum each resolve their arguments against a
 * defaultsMask, where a set bit replaces a caller value with a fixed default. pickPhoto can tie a
 * per-page picture cache to the context's lifecycle, then calls openAlbum for a photo album.
 * openAlbum packs the resolved values into an AlbumRequest and attaches a SelectPictureCallback to
 * the context with the result function wrapped in a PhotoResultCallback.
 */
package album.fetch;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import album.fetch.cache.PictureCacheManager;
import album.fetch.callback.AlbumRequest;
import album.fetch.cursor.CallbackFactory;
import album.fetch.cursor.DefaultCallbackFactory;

import com.milera.community.ui.album.config.factory.SelectPictureCallback;
import com.milera.community.ui.album.config.model.AlbumType;

import kotlin.jvm.functions.Function1;

public final class AlbumLauncher {
    /**
     * Shared launcher passed as the first argument of both static methods.
     */
    public static final AlbumLauncher instance = new AlbumLauncher();

    /**
     * Process-wide factory; it is public and non-final, so callers can replace the
     * DefaultCallbackFactory it starts with.
     */
    public static CallbackFactory callbackFactory = new DefaultCallbackFactory();

    /**
     *  @param sourceId Id 不相等代表不属于同一个页面上。
     *  生命周期自动销毁不需要在单独的在 onDestroy 里面释放。
     *  @param defaultsMask 置位的参数使用默认值
     */
    public static void pickPhoto(AlbumLauncher launcher, Context context, int pageSize, int maxSelect, int sourceId,
                                 String pageSource, Function1 result, int defaultsMask) {
        // pickPhoto's mask bits: 2 sets the page size to 20, 4 sets the max selection to 1000, and
        // 8 uses the context hash as sourceId. The openAlbum call below passes mask 1216, which is
        // 0x400|0x80|0x40. So span becomes 3, index becomes -1 and title becomes "", while size,
        // sourceId, source and max pass through.
        int size = (defaultsMask & 2) != 0 ? 20 : pageSize;
        int max = (defaultsMask & 4) != 0 ? 1000 : maxSelect;
        if ((defaultsMask & 8) != 0) {
            sourceId = context.hashCode();
        }
        // The cache for this sourceId becomes a lifecycle observer only when the id is neither -1
        // nor -9999 and the context is a LifecycleOwner; other contexts get no cache tied to their
        // lifecycle.
        if (sourceId != -1 && sourceId != -9999 && context instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) context).getLifecycle();
            lifecycle.addObserver(PictureCacheManager.getInstance().getOrCreateCache(sourceId));
        }
        // 标题、初始索引、列数取默认值
        openAlbum(launcher, context, AlbumType.PHOTO, size, sourceId, 0L, result, null, 0, pageSource, max, 0, 1216);
    }

    /**
     *  @param defaultsMask 置位的参数使用默认值
     */
    public static void openAlbum(AlbumLauncher launcher, Context context, AlbumType type, int pageSize, int sourceId,
                                 long requestTime, Function1 result, String title, int initialIndex, String pageSource,
                                 int maxSize, int spanCount, int defaultsMask) {
        // openAlbum's bits differ from pickPhoto's. Here 4 sets the page size to 20, 8 sets the
        // context hash, 0x40 an empty title, 0x80 index -1, 0x100 an empty source, 0x200 max 1000
        // and 0x400 span 3. For example, mask 0x600 yields max 1000 and span 3.
        int size = (defaultsMask & 4) != 0 ? 20 : pageSize;
        int id = (defaultsMask & 8) != 0 ? context.hashCode() : sourceId;
        String albumTitle = (defaultsMask & 0x40) != 0 ? "" : title;
        int index = (defaultsMask & 0x80) != 0 ? -1 : initialIndex;
        String source = (defaultsMask & 0x100) != 0 ? "" : pageSource;
        int max = (defaultsMask & 0x200) != 0 ? 1000 : maxSize;
        int span = (defaultsMask & 0x400) != 0 ? 3 : spanCount;
        AlbumRequest request = new AlbumRequest(type, size, max, span, id, requestTime, albumTitle, index, source);
        PhotoResultCallback callback = new PhotoResultCallback(result);
        // The request and the wrapped result function are handed to SelectPictureCallback,
        // attached to this context.
        new SelectPictureCallback(request).attach(context, callback);
    }
}
