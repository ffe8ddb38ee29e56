package com.milera.community.app.compat.widget.r2lr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Right-to-left pull layout: holds one horizontally scrolling child; pulling the child further
 * left once it is scrolled to its end (by more than a third of this view's width) reports a
 * refresh, used as a "more" gesture.
 */
public class R2lrLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener mOnRefreshListener;
    private boolean mRefreshing;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mPulling;

    public R2lrLayout(Context context) {
        this(context, null);
    }

    public R2lrLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        if (!refreshing) {
            View child = getChildCount() > 0 ? getChildAt(0) : null;
            if (child != null) {
                child.setTranslationX(0);
            }
        }
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    private boolean childAtEnd() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        return child == null || !child.canScrollHorizontally(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = mDownX - ev.getX();
                if (!mRefreshing && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY) && childAtEnd()) {
                    mPulling = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mPulling) {
            return super.onTouchEvent(ev);
        }
        float dx = Math.max(0, mDownX - ev.getX());
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (child != null) {
                    child.setTranslationX(-dx / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                if (child != null) {
                    child.setTranslationX(0);
                }
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 3f && mOnRefreshListener != null) {
                    mRefreshing = true;
                    mOnRefreshListener.onRefresh();
                }
                return true;
            default:
                return true;
        }
    }
}
