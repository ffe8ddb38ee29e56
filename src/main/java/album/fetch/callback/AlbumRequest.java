/*
 * Immutable value object holding what openAlbum resolved: album type, page size, selection limit,
 * grid column count, page id, request time, title, starting index and page source.
 */
package album.fetch.callback;

import com.milera.community.ui.album.config.model.AlbumType;

public final class AlbumRequest {
    public final AlbumType albumType;
   public final int pageSize;
   public final int maxSize;
    public final int spanCount;
    /**
     * Same id that pickPhoto may register a lifecycle-bound cache for.
     */
    public final int sourceId;
    public final long requestTime;
    public final String title;
    /**
     * Becomes -1 when openAlbum's 0x80 default bit is set.
     */
    public final int initialIndex;
    public final String pageSource;

    public AlbumRequest(AlbumType albumType, int pageSize, int maxSize, int spanCount, int sourceId, long requestTime, String title, int initialIndex, String pageSource) {
        this.albumType = albumType;
        this.pageSize = pageSize;
        this.maxSize = maxSize;
        this.spanCount = spanCount;
        this.sourceId = sourceId;
        this.requestTime = requestTime;
        this.title = title;
        this.initialIndex = initialIndex;
        this.pageSource = pageSource;
    }
}
