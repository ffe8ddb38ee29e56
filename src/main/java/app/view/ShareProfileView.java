/*
 * A frame layout that inflates the share-profile layout into itself and looks up child views by
 * id, remembering each one found. Child clipping is turned off, so children can draw past the
 * frame's bounds.
 */
package app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.milera.community.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ShareProfileView extends FrameLayout {
    public Map<Integer, View> viewCache;

    public ShareProfileView(Context context, AttributeSet attrs, int defStyleAttr, int defaults) {
        // bit 4 of the defaults mask means defStyleAttr was omitted and falls back to 0
        super(context, attrs, (defaults & 4) != 0 ? 0 : defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        this.viewCache = new LinkedHashMap<>();
        setClipChildren(false);
        FrameLayout.inflate(context, R.layout.view_share_profile, this);
    }

    /**
     * Returns a cached view when present; otherwise searches the hierarchy and caches only a
     * non-null result, so an id that is absent is searched again on every call.
     */
    public View findCachedView(int id) {
        Map<Integer, View> viewCache = this.viewCache;
        View view = viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                viewCache.put(Integer.valueOf(id), view);
            }
        }
        return view;
    }
}
