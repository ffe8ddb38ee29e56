/*
 * Turns the platform's horizontal seek bar into a vertical one. It swaps width and height when
 * measuring and sizing, and rotates the canvas so the superclass's drawing stands upright. A touch
 * is mapped from its distance above the bottom edge to a fraction of the range, which sets the
 * progress and moves the thumb. A separate listener hears of starts, stops and changes. Private
 * superclass state is reached by reflection, and each failed lookup falls back to a default or is
 * skipped.
 */
package com.lecloud.skin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsSeekBar;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class VerticalSeekBar extends AbsSeekBar {

	/**
	 * Receives start, stop and progress callbacks; while null, touches still move the bar but
	 * nobody is told.
	 */
	private VerticalSeekBarListener mListener;

	public VerticalSeekBar(Context context, AttributeSet attrs) {  
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	public void setOnVerticalSeekBarListener(VerticalSeekBarListener listener) {
		mListener = listener;
	}
	
	/**
	 * Called on ACTION_DOWN before the first tracked position, so the listener sees the start
	 * before any progress change.
	 */
	void startTrackingTouch() {
		if (mListener != null) {
			mListener.onStartTrackingTouch(this);
		}
	}
	
	/**
	 * Called on ACTION_UP after the last tracked position, and on ACTION_CANCEL with no position
	 * at all.
	 */
	void stopTrackingTouch() {
		if (mListener != null) {
			mListener.onStopTrackingTouch(this);
		}
	}
    /**
     * Sets the thumb position.
     * 
     * @param pos
     *            the position value used to place the thumb.
     * @param fromUser
     *            the change was initiated by the user if true.
     */
    void setThumbPosition(float pos, boolean fromUser) {
		// Stays null if the reflective read of the superclass's private thumb fails; positionThumb
		// then throws inside its own catch, so only the redraw and the listener call still run.
		Drawable mThumb = null;
		try {
			Field field = getClass().getSuperclass().getDeclaredField("mThumb");
			field.setAccessible(true);
			mThumb = (Drawable) field.get(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Integer.MIN_VALUE tells positionThumb to keep the thumb's current vertical bounds and
        // move it only along the bar.
        positionThumb(getWidth(), mThumb, pos, Integer.MIN_VALUE);
        invalidate();
        if (mListener != null) {
        	// Reports the progress the caller has already set, so trackTouchEvent must set
        	// progress before calling here.
        	mListener.onProgressChanged(this, getProgress(), fromUser);
        }
    }

    /**
     * Positions the thumb responding to the value given.
     * 
     * @param v
     *            the position value used to place the thumb.
     * @param thumb vertical seek bar thumb resource drawable
     */
    private void positionThumb(int top, Drawable thumb, float v, int y) {
		try {
			final int paddingTop = getPaddingTop();
			final int paddingBottom = getPaddingBottom();
	
	        final int available = getHeight() - paddingTop - paddingBottom;
	
	        final int thumbWidth = thumb.getIntrinsicWidth();
	        final int thumbHeight = thumb.getIntrinsicHeight();
	        // Offset along the bar in the unrotated coordinates the superclass draws in; for
	        // example available 200, thumb width 20, thumb offset 10 and v 0.5 give 0.5 × (200 −
	        // 20 + 20) = 100.
	        int thumbTop = ((int) (v * (available - thumbWidth + getThumbOffset() * 2)));
	        final int start;
	        final int bottom;
	        // The sentinel keeps the old top and bottom; any other y places a thumb of its
	        // intrinsic height starting at y.
	        if (y == Integer.MIN_VALUE) {
	            Rect oldBounds = thumb.getBounds();
	            start = oldBounds.top;
	            bottom = oldBounds.bottom;
	        } else {
	            start = y;
	            bottom = y + thumbHeight;
	        }
	        thumb.setBounds(thumbTop, start, thumbTop + thumbWidth, bottom);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the specs swapped, then swaps the result back, so the bar's long side runs
        // along the view's height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);  
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());  
    }
  
    @Override  
    protected void onDraw(Canvas c) {  
        // Rotating by -90 and shifting by the height maps the superclass's horizontal drawing onto
        // the tall view, with the start of the bar at the bottom.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);  
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
		// Treated as seekable when the private flag can't be read.
		boolean mIsUserSeekable = true;
		try {
			Field field = getClass().getSuperclass().getDeclaredField("mIsUserSeekable");
			field.setAccessible(true);
			mIsUserSeekable = field.getBoolean(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
        if (!mIsUserSeekable || !isEnabled()) {
            return false;
        }

        // Once the bar accepts touches, every action returns true, so the view keeps the whole
        // gesture.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            setPressed(true);
            startTrackingTouch();
            trackTouchEvent(event);
            break;

        case MotionEvent.ACTION_UP:
            trackTouchEvent(event);
            stopTrackingTouch();
            setPressed(false);
            invalidate(); 
            break;

        case MotionEvent.ACTION_MOVE:
            trackTouchEvent(event);
            try {
				// Calls the superclass's private attemptClaimDrag after each move; a failed lookup
				// is only logged and the move still counts.
				Method method = getClass().getSuperclass().getDeclaredMethod("attemptClaimDrag");
				method.setAccessible(true);
				method.invoke(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
            break;

        // Unlike ACTION_UP, cancel ends tracking without moving the bar.
        case MotionEvent.ACTION_CANCEL:
            stopTrackingTouch();
            setPressed(false);
            invalidate();
            break;
        }
        return true;
    }

    protected void trackTouchEvent(MotionEvent event) {
        final int height = getHeight();
        // Left and right padding are measured against the height because, after rotation, the
        // superclass's horizontal padding lies along the view's long side.
        final int available = height - getPaddingLeft() - getPaddingRight();
        // Distance from the bottom, so the bottom is 0 and the top is the full height; for example
        // height 200, no padding and a touch at y 50 give 150 and a scale of 0.75.
        int y = (int) (height - event.getY());
        float scale;
        float progress = 0;
        // Touches in the padding clamp to the ends and skip the touch offset.
        if (y < getPaddingLeft()) {
            scale = 0.0f;
        } else if (y > height - getPaddingRight()) {
            scale = 1.0f;
        } else {
            scale = (float) (y - getPaddingLeft()) / (float) available;
    		float mTouchProgressOffset = 0;
    		try {
    			Field mField = getClass().getSuperclass().getDeclaredField("mTouchProgressOffset");
    			mField.setAccessible(true);
    			mTouchProgressOffset = mField.getFloat(this); 
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
            progress = mTouchProgressOffset;
        }
        final int max = getMax();
        // With max 100, scale 0.75 and a zero offset this gives progress 75, which is truncated to
        // an int below.
        progress += scale * max;
        
        try {
			// setProgress(int, boolean) is declared on ProgressBar, two levels up, so the lookup
			// skips past AbsSeekBar; true marks the change as coming from the user.
			Method method = getClass().getSuperclass().getSuperclass().getDeclaredMethod("setProgress", int.class, boolean.class);
			method.setAccessible(true);
			method.invoke(this, (int) progress, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Moves the thumb to the same fraction and notifies the listener.
        setThumbPosition(scale, true);
    }
    
    

}
