/*
 * Builds a non-dimmed ViewDialog over the activity's content view and fills it with a fixed set of
 * clickable rows, one inflateItem call per row, for items of type T. The constructor sizes a
 * spacer from the origin view's position, and subclass constructors then add the rows in order.
 * Each row's click goes to onItemClick, and a true result hides the dialog. Attach and detach
 * events are forwarded to the two overridable hooks.
 */
package com.milera.community.module.builtin.overlay;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.inkstone.ext.backstack.ViewBackLayer;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.util.ViewUtil;

public abstract class BuiltinOverlayBase<T> extends ExtOverlay {

    /**
     * Owned by this overlay and handed out through getViewDialog; its activity also supplies the
     * inflater for every row.
     */
    private final ViewDialog mViewDialog;
    protected final View mItemSpace;
    /**
     * Rows and dividers are appended here in call order, so the order of inflateItem calls is the
     * order on screen.
     */
    protected final LinearLayout mItemContent;

    public BuiltinOverlayBase(Activity activity, View origin) {
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(findActivityContentView(activity))
                .setContentView(R.layout.zcool_module_builtin_overlay_view)
                .setOnAddToParentListener(new ViewBackLayer.OnAddToParentListener() {
                    @Override
                    public void onAddToParent() {
                        BuiltinOverlayBase.this.onAddToParent();
                    }
                })
                .setOnRemoveFromParentListener(new ViewBackLayer.OnRemoveFromParentListener() {
                    @Override
                    public void onRemoveFromParent() {
                        BuiltinOverlayBase.this.onRemoveFromParent();
                    }
                })
                .dimBackground(false)
                .create();
        mItemSpace = mViewDialog.findViewById(R.id.item_space);
        mItemContent = mViewDialog.findViewById(R.id.item_content);

        int[] location = new int[2];
        origin.getLocationInWindow(location);
        // Minimum height is origin's bottom edge in window coordinates less the parent's top
        // padding; e.g. origin at y=300 with height 48 and padding 24 gives 324 px.
        mItemSpace.setMinimumHeight(location[1] + origin.getHeight() - mViewDialog.getParentView().getPaddingTop());
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    protected void onAddToParent() { }

    protected void onRemoveFromParent() { }

    /**
     * Shorthand for a row with no more-arrow, not selected, and no bold handling.
     */
    protected void inflateItem(final T itemObject, String itemName, boolean needDivider) {
        inflateItem(itemObject, itemName, needDivider, false);
    }

    protected void inflateItem(final T itemObject, String itemName, boolean needDivider, boolean needMore) {
        inflateItem(itemObject, itemName, needDivider, needMore, false, false);
    }

    protected void inflateItem(final T itemObject, String itemName, boolean needDivider, boolean needMore, boolean selected, boolean useBoldStyle) {
        LayoutInflater inflater = mViewDialog.getActivity().getLayoutInflater();
        // Inflated with attachToRoot false so the row's own root is returned with layout params
        // from mItemContent; it is added explicitly further down.
        View view = inflater.inflate(R.layout.zcool_module_buildin_overlay_view_item, mItemContent, false);
        TextView name = ViewUtil.findViewById(view, R.id.item_name);
        name.setText(itemName);
        name.setSelected(selected);
        // The typeface is only touched when bold style is requested; otherwise the layout's
        // default stays, whatever the selected flag is.
        if (useBoldStyle) {
            if (selected) {
                name.setTypeface(null, Typeface.BOLD);
            } else {
                name.setTypeface(null, Typeface.NORMAL);
            }
        }
        View more = ViewUtil.findViewById(view, R.id.item_more);
        if (needMore) {
            more.setVisibility(View.VISIBLE);
        } else {
            more.setVisibility(View.GONE);
        }
        mItemContent.addView(view);
        ViewUtil.onClick(view, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // itemObject is captured per row, so each listener reports its own item; a false
                // result leaves the dialog open, for instance while the subclass shows something
                // else first.
                if (onItemClick(itemObject)) {
                    mViewDialog.hide(false);
                }
            }
        });

        if (needDivider) {
            // Attached straight into mItemContent after the row was added, so the divider sits
            // below that row; callers pass false for the last row.
            inflater.inflate(R.layout.zcool_common_divider_horizontal_small_margin, mItemContent, true);
        }
    }

    protected abstract boolean onItemClick(T itemObject);
}
