/*
 * Inflates the publish-entry layout into itself and offers a small cache for looking up its child
 * views by id.
 */
package com.milera.community.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.milera.community.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PublishEnterView extends RelativeLayout {
    public Map<Integer, View> viewCache;

    /**
     * A found view is cached under its id, so later lookups skip findViewById; a miss returns null
     * and is not cached, so it is searched again next time.
     */
    public View findCachedView(int viewId) {
        Map<Integer, View> map = this.viewCache;
        View cachedView = map.get(Integer.valueOf(viewId));
        if (cachedView == null) {
            View view = findViewById(viewId);
            if (view == null) {
                return null;
            }
            map.put(Integer.valueOf(viewId), view);
            return view;
        }
        return cachedView;
    }

    public PublishEnterView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        this.viewCache = new LinkedHashMap<>();
        Intrinsics.checkNotNullParameter(context, "context");
        inflate(context, R.layout.view_publish_enter, this);
    }
}
