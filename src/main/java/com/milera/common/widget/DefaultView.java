/*
 * Empty or error state view that inflates its own layout, starts hidden and is filled in by
 * showTip. showTip sets the icon, the tip text, the optional button and the placement inside a
 * RelativeLayout parent. Child views are looked up once and cached by id. bind feeds a
 * StatusViewConfig into showTip, and setButtonClickListener attaches a debounced click handler to
 * the button area.
 */
package com.milera.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.status.StatusViewConfig;
import app.base.util.ViewUtils;

import com.blankj.utilcode.util.LogUtils;
import com.milera.common.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DefaultView extends LinearLayout {

    /**
     * Set to 1 in the constructor; this class only stores and returns the value.
     */
    public int buttonStatus;
    public StatusViewConfig defaultBean;

    /**
     * Holds child views found by findCachedView, keyed by resource id; entries are never removed
     * here.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    /**
     * Looks in the cache first and falls back to findViewById on a miss.
     */
    public View findCachedView(int i) {
        View view = this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View findViewById = findViewById(i);
            // A null result is not cached, so a later call searches again.
            if (findViewById == null) {
                return null;
            }
            this.viewCache.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return view;
    }

    public final int getButtonStatus() {
        return this.buttonStatus;
    }

    public final StatusViewConfig getMDefaultBean() {
        return this.defaultBean;
    }

    public final void setButtonStatus(int i) {
        this.buttonStatus = i;
    }

    public final void setMDefaultBean(StatusViewConfig statusViewConfig) {
        this.defaultBean = statusViewConfig;
    }

    /**
     * attachToRoot is true, so the inflated children become children of this LinearLayout.
     */
    public DefaultView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.buttonStatus = 1;
        LayoutInflater.from(context).inflate(R.layout.view_default, (ViewGroup) this, true);
        setOrientation(VERTICAL);
        // The view stays hidden until showTip makes it visible.
        ViewUtils.gone(this);
    }

    /**
     * The config is stored even when it is null, but a null config leaves the shown content
     * unchanged.
     */
    public final void bind(StatusViewConfig statusViewBuilder) {
        this.defaultBean = statusViewBuilder;
        if (statusViewBuilder != null) {
            showTip(statusViewBuilder.imageRes, statusViewBuilder.tips, statusViewBuilder.buttonText, statusViewBuilder.btLeftRes, statusViewBuilder.viewMarginTop);
        }
    }

    // Bits 8 and 16 of the mask select the defaults for the icon (-1) and the top margin (-13).
    public static void showTipWithDefaults(DefaultView defaultView, int iconRes, String tipText, String buttonText, int buttonLeftIconRes, int marginTop, int defaultsMask) {
        // For example, a mask of 24 sets both defaults, while 0 keeps buttonLeftIconRes and
        // marginTop as given.
        defaultView.showTip(iconRes, tipText, buttonText, (defaultsMask & 8) != 0 ? -1 : buttonLeftIconRes, (defaultsMask & 16) != 0 ? -13 : marginTop);
    }

    public final void setButtonClickListener(Function1<? super DefaultView, Unit> function1) {
        View view = (LinearLayout) findCachedView(R.id.mDefaultClickView);
        // The 1000 passed here is not stored by DebouncedClickListener, which uses its own fixed
        // window.
        view.setOnClickListener(new DebouncedClickListener(view, 1000, this, function1));
    }

    /**
     * A negative marginTop centers the view in its parent. A buttonLeftIconRes of -1 keeps the
     * button icon hidden, and an empty buttonText hides the button area.
     */
    public final void showTip(int iconRes, String tipText, String buttonText, int buttonLeftIconRes, int marginTop) {
        LogUtils.d("tipText = " + tipText + ", buttonText = " + buttonText + ", buttonLeftIconRes = " + buttonLeftIconRes);
        setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Placement is changed only when the parent supplied RelativeLayout params; any other
        // params are left as they are.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) layoutParams;
            // For example, -13 removes CENTER_HORIZONTAL and adds CENTER_IN_PARENT, while 40
            // switches to CENTER_HORIZONTAL with a 40-pixel top margin.
            if (marginTop < 0) {
                layoutParams2.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else {
                layoutParams2.removeRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams2.setMargins(0, marginTop, 0, 0);
            }
        }
        ((AppCompatImageView) findCachedView(R.id.mDefaultIconView)).setImageResource(iconRes);
        ((AppCompatTextView) findCachedView(R.id.mDefaultTextView)).setText(tipText);
        // With no button text the click area is hidden and the button setup below is skipped.
        if (TextUtils.isEmpty(buttonText)) {
            ((LinearLayout) findCachedView(R.id.mDefaultClickView)).setVisibility(View.GONE);
            return;
        }
        ((LinearLayout) findCachedView(R.id.mDefaultClickView)).setVisibility(View.VISIBLE);
        ((AppCompatTextView) findCachedView(R.id.mDefaultButtonView)).setTextColor(ViewUtils.getColor(R.color.color_ffffff));
        ((AppCompatTextView) findCachedView(R.id.mDefaultButtonView)).setText(buttonText);
        AppCompatImageView mDefaultButtonLeftIconView = (AppCompatImageView) findCachedView(R.id.mDefaultButtonLeftIconView);
        // The left icon is hidden first, so a reused view does not keep an icon shown by an
        // earlier call.
        ViewUtils.gone(mDefaultButtonLeftIconView);
        // Only a real resource id shows the icon; -1 leaves it hidden.
        if (buttonLeftIconRes != -1) {
            AppCompatImageView mDefaultButtonLeftIconView2 = (AppCompatImageView) findCachedView(R.id.mDefaultButtonLeftIconView);
            ViewUtils.visible(mDefaultButtonLeftIconView2);
            ((AppCompatImageView) findCachedView(R.id.mDefaultButtonLeftIconView)).setImageResource(buttonLeftIconRes);
        }
    }
}
