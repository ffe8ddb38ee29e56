/*
 * Renders an album's audio list as a single recycler row. On each bind it clears a vertical
 * LinearLayout and inflates one child row per audio entry. Each child gets a two-digit episode
 * label, the title, an optional inline "free" badge, the publish time, a tap that opens the album
 * player at that audio, and a history marker from AlbumPlayerHistoryBinder. The inner
 * FreeDrawableSpan replaces the badge text with a drawable that is scaled to the title's font
 * height.
 */
package com.milera.community.render.self.viewholder;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedAlbum;
import com.milera.community.data.api.entity.trusted.TrustedAudio;
import com.milera.community.module.albumplayer.AlbumPlayerActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.AlbumPlayerHistoryBinder;
import com.milera.androidxx.util.ContextUtil;
import com.milera.inkstone.util.ViewUtil;

import java.text.DecimalFormat;

import timber.log.Timber;

public class RenderSelfAlbumDetailAudioListViewHolder extends RenderSelfViewHolder<TrustedAlbum> {

    /**
     * Pads the 1-based episode number to at least two digits. For example, index 0 becomes "01"
     * and index 11 becomes "12", while 100 stays "100".
     */
    private final DecimalFormat mIndexFormat = new DecimalFormat("00");

    @BindView(R.id.list_pan) LinearLayout mItemListPan;

    /**
     * Kept from the constructor so that child rows can be inflated again on every bind.
     */
    private final LayoutInflater mInflater;

    public RenderSelfAlbumDetailAudioListViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, adapter, inflater, parent, R.layout.zcool_render_album_detail_audio_list_holder);
        mInflater = inflater;

        ButterKnife.bind(this, itemView);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData viewData, @NonNull TrustedAlbum item, int index) {
        // The holder is reused across binds, so rows left from an earlier album must be removed
        // before new ones are added.
        mItemListPan.removeAllViews();
        if (null != item.audioList) {
            final int n = item.audioList.size();
            // Walks the list from the end, so the last audio is added first and appears on top.
            // With n = 3, rows are added with labels 03, 02, 01 in that order.
            for (int i = n - 1; i >= 0; --i) {
                inflateAudioItem(item, item.audioList.get(i), n, i);
            }
        }
    }

    private void inflateAudioItem(@NonNull final TrustedAlbum album, TrustedAudio itemAudio, int n, int i) {
        // Inflates with attachToRoot false, so the parent supplies layout params, and then adds
        // the row explicitly. The row is attached even when the audio is null below, which leaves
        // a blank row in its place.
        View itemView = mInflater.inflate(R.layout.zcool_render_album_detail_audio_list_item_holder, mItemListPan, false);
        mItemListPan.addView(itemView);

        if (null == itemAudio) {
            return;
        }

        TextView itemIndexLabel = ViewUtil.findViewById(itemView, R.id.item_index_label);
        TextView itemTitle = ViewUtil.findViewById(itemView, R.id.item_title);
        TextView itemTime = ViewUtil.findViewById(itemView, R.id.item_time);

        // The label uses the list position i, not the order in which rows are added, so each audio
        // keeps its own number.
        itemIndexLabel.setText(mIndexFormat.format(i + 1));
        itemTitle.setText(itemAudio.title);
        // A space goes in before the badge so that the drawable does not touch the last character
        // of the title.
        if (itemAudio.free) {
            itemTitle.append(" ");
            appendFreeFlag(itemTitle);
        }
        itemTime.setText(itemAudio.timePublish);

        ViewUtil.onClick(itemView, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (null == fragment) {
                    Timber.e("fragment is null");
                    return;
                }

                FragmentActivity activity = fragment.getActivity();
                if (null == activity) {
                    Timber.e("activity is null");
                    return;
                }

                // Captures album and itemAudio from this bind, so a tap starts the player for
                // exactly this audio within this album.
                AlbumPlayerActivity.startPlayAndDirect(activity, album, itemAudio.id, false);
            }
        });
        // Runs after setText and append, so it acts on the final title, including the badge span.
        AlbumPlayerHistoryBinder.bind(itemTitle, album.id, itemAudio.id);
    }

    private void appendFreeFlag(TextView itemTitle) {
        // The bracketed text only reserves characters in the title; FreeDrawableSpan covers the
        // whole range and draws the badge image instead.
        SpannableString span = new SpannableString("[" + "试听" + "]");
        span.setSpan(new FreeDrawableSpan(), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        itemTitle.append(span);
    }

    /**
     * Replaces its text range with the free badge drawable. The drawable is sized to match the
     * paint's font height each time it is measured or drawn.
     */
    public class FreeDrawableSpan extends ReplacementSpan {

        /**
         * A scratch metrics object, refilled from the current paint on every measure and draw, so
         * no allocation happens per frame.
         */
        private final Paint.FontMetricsInt mFontMetricsInt = new Paint.FontMetricsInt();
        private final Drawable mDrawable = ContextCompat.getDrawable(ContextUtil.getContext(), R.drawable.zcool_ic_album_free);
        /**
         * The intrinsic size is read once. A drawable with no intrinsic size can report a
         * non-positive value, and adjustDrawableBounds handles that case.
         */
        private final int mOriginalWidth = mDrawable.getIntrinsicWidth();
        private final int mOriginalHeight = mDrawable.getIntrinsicHeight();

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            adjustDrawableBounds(paint);
            canvas.save();
            // Ascent is negative, so y + ascent is the top of the text above the baseline. The
            // badge's top therefore lines up with the top of the glyphs.
            canvas.translate(x, y + mFontMetricsInt.ascent);
            mDrawable.draw(canvas);
            canvas.restore();
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fmi) {
            adjustDrawableBounds(paint);
            if (null != fmi) {
                // Copies the font's own metrics into the line metrics, so the badge does not
                // change the line height.
                fmi.ascent = mFontMetricsInt.ascent;
                fmi.descent = mFontMetricsInt.descent;
                fmi.top = mFontMetricsInt.top;
                fmi.bottom = mFontMetricsInt.bottom;
                fmi.leading = mFontMetricsInt.leading;
            }
            // Bounds always start at x = 0, so right equals the badge width, which is the
            // horizontal space the span takes up.
            return mDrawable.getBounds().right;
        }

        // Scales the drawable to the font height, keeping its aspect ratio when the intrinsic size is known.
        private void adjustDrawableBounds(Paint paint) {
            paint.getFontMetricsInt(mFontMetricsInt);
            final int fontHeight = mFontMetricsInt.descent - mFontMetricsInt.ascent;
            if (mOriginalWidth > 0 && mOriginalHeight > 0) {
                // For example, a 60×30 drawable with a font height of 20 gets a width of 60 × 20 /
                // 30 = 40, so the bounds are 40×20. The multiplication by 1.0f makes the division
                // happen in floating point.
                mDrawable.setBounds(0, 0, (int)(1.0f * mOriginalWidth * fontHeight / mOriginalHeight), fontHeight);
            } else {
                // With no usable intrinsic size, the badge falls back to a square of the font
                // height.
                mDrawable.setBounds(0, 0, fontHeight, fontHeight);
            }
        }
    }
}
