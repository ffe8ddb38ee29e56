/*
 * Shows a placeholder inflated lazily from a ViewStub, with its text and icon taken from per-state
 * entries in a sparse array. showState inflates the stub on the first request for a known state
 * and fills in the text and icon. It then hides the view for state -1, or shows it with the
 * configured top margin and a zero bottom margin. currentState only advances once the view exists,
 * so repeating the shown state returns early.
 */
package app.im.util;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import app.misc.util.AppUtils3;
import com.im.imui.R;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PlaceholderView {
    public final ViewStub stub;
    public View placeholderView;
    public ImageView placeholderImage;
    public TextView placeholderText;
    /**
     * Keyed by state id. A state without an entry still hides or shows the view but leaves the
     * text and icon as they were.
     */
    public final SparseArray<PlaceholderState> states;
    public int currentState;
    /**
     * Top margin applied each time a state other than -1 is shown.
     */
    public int topMargin;

    public static final class PlaceholderState {
        @StringRes
        public int textRes;
        /**
         * Zero hides the image view instead of loading an icon.
         */
        @DrawableRes
        public int iconRes;

        public PlaceholderState(int textRes, int iconRes) {
            this.textRes = textRes;
            this.iconRes = iconRes;
        }

    }

    public PlaceholderView(ViewStub stub, SparseArray states, DefaultConstructorMarker marker) {
        this.stub = stub;
        this.states = states;
    }

    public final void showState(int state) {
        // Returns early only after inflation, so Glide does not reload the icon for a repeated
        // state.
        if (this.currentState == state && this.placeholderView != null) {
            return;
        }

        PlaceholderState placeholderState;
        placeholderState = this.states.get(state);

        ViewGroup.MarginLayoutParams marginLayoutParams = null;

        // Inflation only happens for a state with an entry. Asking for an unknown state, -1
        // included, before that leaves the stub uninflated and nothing shown.
        if (placeholderState != null) {
            if (this.placeholderView == null) {
                // ViewStub.inflate works only once, because the stub removes itself from its
                // parent; the null check above ensures it is called only once.
                View view = this.stub.inflate();
                this.placeholderView = view;
                this.placeholderImage = view == null ? null : (ImageView) view.findViewById(R.id.iv_place_holder_stub);
                this.placeholderText = placeholderView == null ? null : (TextView) placeholderView.findViewById(R.id.tv_place_holder_stub);
            }

            // When AppUtils3.isViewGone reports the view, the call returns without touching the
            // text, visibility or currentState.
            if (AppUtils3.isViewGone(this.placeholderView)) {
                return;
            }

            TextView textView = this.placeholderText;
            if (textView != null) {
                textView.setText(placeholderState.textRes);
            }

            ImageView imageView = this.placeholderImage;
            if (imageView != null) {
                if (placeholderState.iconRes != 0) {
                    imageView.setVisibility(View.VISIBLE);
                    Intrinsics.checkNotNullExpressionValue(com.bumptech.glide.Glide.with(imageView)
                            .load(placeholderState.iconRes)
                            .into(imageView), "{\n                    it\u2026nto(it)\n                }");
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
        }

        if (state == -1) {
            if (this.placeholderView != null) {
                if (AppUtils3.isViewGone(this.placeholderView)) {
                    return;
                }

                if (this.placeholderView != null) {
                    this.placeholderView.setVisibility(View.GONE);
                }
            }
        } else {
            if (this.placeholderView != null) {
                if (AppUtils3.isViewGone(this.placeholderView)) {
                    return;
                }

                ViewGroup.LayoutParams layoutParams = this.placeholderView == null ? null : this.placeholderView.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                }

                // Layout params are reassigned only when the top margin differs, which avoids an
                // extra layout request when nothing changed.
                if (marginLayoutParams == null || marginLayoutParams.topMargin != this.topMargin) {
                    if (marginLayoutParams != null) {
                        marginLayoutParams.topMargin = this.topMargin;
                    }
                    if (this.placeholderView != null) {
                        this.placeholderView.setLayoutParams(marginLayoutParams);
                    }
                }

                // The bottom margin is forced to zero in the same way.
                if (marginLayoutParams == null || marginLayoutParams.bottomMargin != 0) {
                    if (marginLayoutParams != null) {
                        marginLayoutParams.bottomMargin = 0;
                    }
                    if (this.placeholderView != null) {
                        this.placeholderView.setLayoutParams(marginLayoutParams);
                    }
                }

                if (this.placeholderView != null) {
                    this.placeholderView.setVisibility(View.VISIBLE);
                }
            }
        }

        // currentState records the request even when nothing was drawn for it, e.g. an unknown
        // state after inflation.
        if (this.placeholderView != null) {
            this.currentState = state;
        }

    }

}
