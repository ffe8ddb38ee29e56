/*
 * Frame layout that inflates view_span_color_text into itself and shows a title and description in
 * two text views, found through a per-instance id cache.
 */
package com.im.imui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.im.imui.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @desc : 颜色提示控件
 */
public final class SpanColorTextView extends FrameLayout {

    @NonNull
    public Map<Integer, View> viewCache ;

    public SpanColorTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        viewCache= new LinkedHashMap<>();
        // Children may draw outside this frame's bounds.
        this.setClipChildren(false);
        FrameLayout.inflate(context, R.layout.view_span_color_text, this);
    }

    @Nullable
    public View findCachedView(int id) {
        // Each id is looked up once and a found view is reused; a missing id is not cached, so it
        // is searched for again on every call.
        Map viewCache= this.viewCache;
        View view = (View)viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            }
        }

        return view;
    }

    /**
     * The title gets a colon appended, so "Price" becomes "Price:"; both ids must be text views in
     * the inflated layout, or the cast fails.
     */
    public final void setTitleAndDesc( String title,  String desc) {
        ((AppCompatTextView)this.findCachedView(R.id.mTvTitle)).setText(title + ':');
        ((AppCompatTextView)this.findCachedView(R.id.mTvDesc)).setText(desc);
    }

}
