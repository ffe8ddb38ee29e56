/*
 * Adds swipe-to-go-back to an activity by moving the window's content into a SlidingPaneLayout
 * subclass after creation. A plain background view is the first child and the content is the
 * sliding second child. A listener records the slide offset and finishes the activity with a
 * right-out animation once the pane fully opens. The layout ignores the gesture when swiping is
 * disabled and nothing is slid, and hands it to horizontally scrollable children unless the touch
 * began at the left edge.
 */
package com.milera.androidxx.app;

import android.content.Context;
import android.os.Bundle;
import androidx.core.view.MotionEventCompat;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.milera.androidxx.R;

import java.lang.reflect.Field;

public class AxxSwipeBackActivity extends AxxActivity {

    private SwipeBackListener mSwipeBackListener;
    private SlidingPaneLayoutImpl mSwipeBackLayout;
    private boolean mSwipeBackEnable = true;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Runs after onCreate has set the content view, so the decor already holds the content
        // child that gets moved.
        super.onPostCreate(savedInstanceState);
        initSwipeBack();
    }
    
    public void setSwipeBackEnable(boolean enable) {
        // Takes effect on the next touch; a pane that is already slid still follows the finger,
        // because hasSlide overrides this flag.
        mSwipeBackEnable = enable;
    }
    
    private void initSwipeBack(){
        mSwipeBackLayout = new SlidingPaneLayoutImpl(this);
        mSwipeBackListener = new SwipeBackListener();
        mSwipeBackLayout.setPanelSlideListener(mSwipeBackListener);
        mSwipeBackLayout.setSliderFadeColor(getResources().getColor(android.R.color.transparent));
        // Add a custom view in the background.
        View backgroundView = new View(this);
        backgroundView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Index 0 is the view left showing when the content slides away.
        mSwipeBackLayout.addView(backgroundView, 0);
        // Move the decor content into the sliding layout.
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        // Gives the moving content an opaque background over the transparent view behind it.
        decorChild.setBackgroundColor(getResources().getColor(android.R.color.white));
        // The child must leave the decor before it can be added to another parent.
        decor.removeView(decorChild);
        decor.addView(mSwipeBackLayout);
        mSwipeBackLayout.addView(decorChild, 1);
    }
    
    /**
     * Watch paning event and close the activity once paning opened. 
     */
    private class SwipeBackListener implements SlidingPaneLayout.PanelSlideListener {
        
        private float mSlideOffset;
        
        @Override
        public void onPanelSlide(View panel, float slideOffset) {
            // Read by hasSlide; any value above 0 means the content is partly slid.
            mSlideOffset = slideOffset;
        }

        @Override
        public void onPanelOpened(View panel) {
            // A fully opened pane means the content was swiped off, so the activity closes with no
            // enter animation and the right-out exit animation.
            finish();
            overridePendingTransition(0, R.anim.axx_right_out);
        }
        
        @Override
        public void onPanelClosed(View panel) {
        }
    }

    /**
     * Overrides touch handling in SlidingPaneLayout so the paning gesture is
     * ignored when swipe back is disabled or when a child view can scroll.
     */
    public class SlidingPaneLayoutImpl extends SlidingPaneLayout {

        private float mInitialMotionX;
        private float mInitialMotionY;
        private float mEdgeSlop;

        public SlidingPaneLayoutImpl(Context context) {
            super(context);
            init(context);
        }

        public SlidingPaneLayoutImpl(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public SlidingPaneLayoutImpl(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init(context);
        }

        private void init(Context context) {
            ViewConfiguration mConfig = ViewConfiguration.get(context);
            // Touches that start within this distance of the left edge count as edge swipes and
            // are never handed to scrolling children.
            mEdgeSlop = mConfig.getScaledEdgeSlop();
            try {
                // Zeroes the library's private overhang field; if the field can't be set, the
                // library default stays.
                Field overhang = SlidingPaneLayout.class.getDeclaredField("mOverhangSize");
                overhang.setAccessible(true);
                overhang.set(this, 0); 
            } catch (Exception e) {
                e.printStackTrace();
            }
            setSliderFadeColor(0);
            setShadowResourceLeft(R.drawable.axx_left_shadow);
        }

        private boolean hasSlide(){
            return mSwipeBackListener.mSlideOffset > 0;
        }
        
        @SuppressWarnings("deprecation")
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // While a slide is in progress the gesture keeps working, even if swipe back has since
            // been disabled.
            if (hasSlide() || mSwipeBackEnable) {
                switch (MotionEventCompat.getActionMasked(ev)) {
                    case MotionEvent.ACTION_DOWN: {
                        mInitialMotionX = ev.getX();
                        mInitialMotionY = ev.getY();
                        break;
                    } 
                    case MotionEvent.ACTION_MOVE: {
                        final float x = ev.getX();
                        final float y = ev.getY();
                        // When the touch did not start at the edge, the pane is closed, and a
                        // child under the finger can scroll by the move's horizontal delta, a copy
                        // of the event marked as cancel goes to the superclass so it drops its
                        // drag and the child keeps the gesture.
                        if (mInitialMotionX > mEdgeSlop && !isOpen() && canScroll(
                                this, false, Math.round(x - mInitialMotionX), Math.round(x), Math.round(y))) {
                            MotionEvent cancelEvent = MotionEvent.obtain(ev);
                            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                            boolean intercepted = super.onInterceptTouchEvent(cancelEvent);
                            // The obtained copy is dispatched nowhere else, so it is recycled
                            // right after the superclass sees it.
                            cancelEvent.recycle();
                            return intercepted;
                        }
                        break;
                    }
                }
                return super.onInterceptTouchEvent(ev);
            } else {
                // Not intercepting leaves every touch to the content.
                return false;
            }
        }
        
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (hasSlide() || mSwipeBackEnable) {
                return super.onTouchEvent(ev);
            } else {
                // Declines the touch so that, with swipe back off and nothing slid, the pane never
                // starts dragging.
                return false;
            }
        }
    }
    
}
