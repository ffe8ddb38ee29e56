package com.milera.base.app;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.milera.androidxx.R;

/**
 * Base of the older screens that close when their content is swiped right: the window content
 * is moved into a sliding pane whose opening finishes the activity (as AxxSwipeBackActivity does
 * for the androidxx screens).
 */
public class SwipeBackBaseActivity extends BaseActivity {

    private boolean mSwipeBackEnable = true;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initSwipeBack();
    }

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
    }

    public boolean isSwipeBackEnable() {
        return mSwipeBackEnable;
    }

    private void initSwipeBack() {
        SwipeBackLayout layout = new SwipeBackLayout(this);
        layout.setPanelSlideListener(new SlidingPaneLayout.SimplePanelSlideListener() {
            @Override
            public void onPanelOpened(View panel) {
                finish();
                overridePendingTransition(0, R.anim.axx_right_out);
            }
        });
        layout.setSliderFadeColor(getResources().getColor(android.R.color.transparent));
        View backgroundView = new View(this);
        backgroundView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(backgroundView, 0);
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        decorChild.setBackgroundColor(getResources().getColor(android.R.color.white));
        decor.removeView(decorChild);
        decor.addView(layout);
        layout.addView(decorChild, 1);
    }

    /**
     * Takes the swipe only while swipe back is enabled.
     */
    private class SwipeBackLayout extends SlidingPaneLayout {

        SwipeBackLayout(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return mSwipeBackEnable && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return mSwipeBackEnable && super.onTouchEvent(ev);
        }
    }
}
