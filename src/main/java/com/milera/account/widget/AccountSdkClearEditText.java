/*
 * An edit text that shows a clear icon in its right compound-drawable slot while it has focus and
 * holds text; tapping the icon empties the field. The view listens to its own focus and text
 * changes to toggle the icon, and onTouchEvent hit-tests the icon area when the finger lifts. The
 * icon is the right drawable set in the layout, or else a default that is loaded once and shared
 * by all instances.
 */
package com.milera.account.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.milera.account.R;

import kotlin.jvm.internal.Intrinsics;

public final class AccountSdkClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {
    public Drawable clearDrawable;
    public boolean hasFocus;

    public AccountSdkClearEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, android.R.attr.editTextStyle);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(context, "context");
        // Index 2 of getCompoundDrawables is the right drawable, so one set in the layout takes
        // priority over the default.
        this.clearDrawable = getCompoundDrawables()[2];
        if (this.clearDrawable == null) {
            if (defaultClearDrawable == null) {
                defaultClearDrawable = ContextCompat.getDrawable(context, R.drawable.account_clear_icon);
            }
            this.clearDrawable = defaultClearDrawable;
        }
        Drawable drawable = this.clearDrawable;
        if (drawable != null) {
            // setCompoundDrawables draws only within the drawable's bounds, so the bounds are set
            // to its intrinsic size here.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }
    public static Drawable defaultClearDrawable;

    public void afterTextChanged(Editable editable) {
        Intrinsics.checkNotNullParameter(editable, "s");
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        Intrinsics.checkNotNullParameter(charSequence, "s");
    }

    public Editable getText() {
        Editable text = super.getText();
        // Never returns null: when the base text is null, an empty editable is returned.
        return text == null ? new SpannableStringBuilder("") : text;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        Intrinsics.checkNotNullParameter(view, "v");
        // The icon shows only when the field is focused and has text. Empty text sets the flag and
        // the flip clears it, so "abc" gives true and no text gives false.
        boolean iconVisible = false;
        this.hasFocus = hasFocus;
        if (hasFocus) {
            CharSequence text = getText();
            if (text == null || text.length() == 0) {
                iconVisible = true;
            }
            iconVisible = !iconVisible;
        }
        setClearIconVisible(iconVisible);
    }

    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        Intrinsics.checkNotNullParameter(charSequence, "text");
        // Without focus, the icon stays hidden whatever the text does.
        if (this.hasFocus) {
            setClearIconVisible(charSequence.length() > 0);
        }
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "event");
        if (this.clearDrawable != null && motionEvent.getAction() == MotionEvent.ACTION_UP) {
            boolean withinIconHeight = true;
            // The x test covers the band between the start of the right padding area, which holds
            // the drawable, and the inner edge of the right padding.
            boolean withinIconWidth = ((int) motionEvent.getX()) > getWidth() - getTotalPaddingRight() && ((int) motionEvent.getX()) < getWidth() - getPaddingRight();
            Drawable drawable = this.clearDrawable;
            Intrinsics.checkNotNull(drawable);
            Rect bounds = drawable.getBounds();
            Intrinsics.checkNotNullExpressionValue(bounds, "mClearDrawable!!.bounds");
            int height = bounds.height();
            int y = (int) motionEvent.getY();
            // The icon is treated as vertically centered. For a view 100 tall and an icon 40 tall,
            // y must lie strictly between 30 and 70.
            int iconTop = (getHeight() - height) / 2;
            if (y <= iconTop || y >= iconTop + height) {
                withinIconHeight = false;
            }
            if (withinIconHeight && withinIconWidth) {
                setText("");
            }
        }
        // The event still goes to the base class, so cursor and focus handling run even after a
        // clear.
        return super.onTouchEvent(motionEvent);
    }

    private final void setClearIconVisible(boolean visible) {
        // Keeps the left, top and bottom drawables and swaps only the right one.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], visible ? this.clearDrawable : null, getCompoundDrawables()[3]);
    }
}
