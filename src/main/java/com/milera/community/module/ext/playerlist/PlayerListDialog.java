/*
 * Builds a dimmed ViewDialog that slides in from the bottom and lists the current album's audio
 * items in a RecyclerView. The dialog registers itself with PlayerManager, and each playback
 * change re-reads the album and playing id into the adapter's AlbumPlayerDataProxy on the UI
 * thread, then rebinds every row. Tapping a row makes the album player switch to that audio and
 * resume. Each row shows either its one-based index or, for the playing item, an indicator in that
 * slot. Free items get a trailing icon drawn by a ReplacementSpan sized to the text line.
 */
package com.milera.community.module.ext.playerlist;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.data.api.entity.trusted.TrustedAudio;
import com.milera.community.lang.AlbumPlayerDataProxy;
import com.milera.community.manager.AlbumPlayerManager;
import com.milera.community.manager.PlayerManager;
import com.milera.community.util.AlbumPlayerHistoryBinder;
import com.milera.community.widget.AlbumPlayerIndicator;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.ContextUtil;
import com.milera.inkstone.util.ViewUtil;

import java.text.DecimalFormat;

public class PlayerListDialog extends ExtOverlay implements PlayerManager.Callback {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.item_action_cancel)
    View mItemActionCancel;

    /**
     * Pads the row index to at least two digits: position 0 shows "01" and position 11 shows "12",
     * while 100 still prints in full.
     */
    private final DecimalFormat mIndexFormat = new DecimalFormat("00");
    private final ViewDialog mViewDialog;
    private final DataAdapter mDataAdapter;

    public PlayerListDialog(Activity activity) {
        super();

        // The dialog's views must exist before ButterKnife.bind below, which reads them from its
        // decor view.
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(findActivityContentView(activity))
                .setContentView(R.layout.zcool_module_ext_player_list_dialog)
                .dimBackground(true)
                .setContentViewShowAnimator(R.animator.inkstone_dialog_slide_in_from_bottom)
                .setContentViewHideAnimator(R.animator.inkstone_dialog_slide_out_to_bottom)
                .create();

        // Must run before the code that follows, since it dereferences the bound mItemActionCancel
        // and mRecyclerView fields.
        ButterKnife.bind(this, mViewDialog.getDecorView());

        ViewUtil.onClick(mItemActionCancel, v -> {
            mViewDialog.hide(false);
        });

        // Row changes never resize the list itself, so RecyclerView can skip re-measuring on
        // updates.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        mDataAdapter = new DataAdapter();
        mRecyclerView.setAdapter(mDataAdapter);

        // From here on, playback changes reach onPlaybackChanged.
        PlayerManager.getInstance().addCallback(this);
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    @Override
    public void onPlaybackChanged() {
        // Posted to the UI thread so the proxy and the RecyclerView are only touched there,
        // whatever thread PlayerManager calls from.
        Threads.postUi(new Runnable() {
            @Override
            public void run() {
                mDataAdapter.refreshData();
                // Rebinds all rows, because both the album and the playing id may have changed.
                mDataAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onPlaybackError(String path) {
    }

    /**
     * Non-static inner class so rows can share the dialog's mIndexFormat.
     */
    class DefaultViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_index_label)
        TextView mItemIndexLabel;

        @BindView(R.id.album_player_indicator)
        AlbumPlayerIndicator mAlbumPlayerIndicator;

        @BindView(R.id.item_title)
        TextView mItemTitle;

        @BindView(R.id.item_time)
        TextView mItemTime;

        public DefaultViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        public void update(final AlbumPlayerDataProxy dataProxy, final TrustedAudio itemAudio, int count, int position) {
            // The listener is reinstalled on every bind so that it captures the audio now shown in
            // this reused row. It sets the player's current audio id first and then resumes.
            ViewUtil.onClick(itemView, v -> {
                AlbumPlayerManager.getInstance().updatePlayAlbumPlayAudioId(itemAudio.id);
                AlbumPlayerManager.getInstance().resume();
            });

            mItemIndexLabel.setText(mIndexFormat.format(position + 1));

            mItemTitle.setText(itemAudio.title);
            if (itemAudio.free) {
                mItemTitle.append(" ");
                appendFreeFlag(mItemTitle);
            }

            mItemTime.setText(itemAudio.timePublish);

            // Only a row whose id equals the proxy's playAudioId swaps its index label for the
            // indicator. INVISIBLE keeps both views' space in the layout, so rows do not shift
            // when playback moves.
            if (itemAudio.id == dataProxy.playAudioId) {
                mItemIndexLabel.setVisibility(View.INVISIBLE);
                mAlbumPlayerIndicator.setVisibility(View.VISIBLE);
            } else {
                mItemIndexLabel.setVisibility(View.VISIBLE);
                mAlbumPlayerIndicator.setVisibility(View.INVISIBLE);
            }

            AlbumPlayerHistoryBinder.bind(mItemTitle, dataProxy.album.id, itemAudio.id);
        }

        private void appendFreeFlag(TextView textView) {
            // These characters only give the span a range to cover. FreeDrawableSpan draws the
            // icon in their place, so the text itself is never shown.
            final String text = "[试听]";
            final SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new FreeDrawableSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.append(spannableString);
        }

        public class FreeDrawableSpan extends ReplacementSpan {

            /**
             * Reused buffer that the paint refills on each measure or draw call.
             */
            private final Paint.FontMetricsInt mFontMetricsInt = new Paint.FontMetricsInt();
            /**
             * The intrinsic size is read once here. Drawables without one report a non-positive
             * value, which adjustDrawableBounds handles.
             */
            private final Drawable mDrawable = ContextCompat.getDrawable(ContextUtil.getContext(), R.drawable.zcool_ic_album_free);
            private final int mOriginalWidth = mDrawable.getIntrinsicWidth();
            private final int mOriginalHeight = mDrawable.getIntrinsicHeight();

            @Override
            public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
                adjustDrawableBounds(paint);
                canvas.save();
                // ascent is negative, so y + ascent moves from the baseline up to the top of the
                // text. Since the bounds height is descent minus ascent, the icon spans from
                // ascent down to descent.
                canvas.translate(x, y + mFontMetricsInt.ascent);
                mDrawable.draw(canvas);
                canvas.restore();
            }

            @Override
            public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
                adjustDrawableBounds(paint);
                if (fm != null) {
                    fm.ascent = mFontMetricsInt.ascent;
                    fm.descent = mFontMetricsInt.descent;
                    fm.top = mFontMetricsInt.top;
                    fm.bottom = mFontMetricsInt.bottom;
                    fm.leading = mFontMetricsInt.leading;
                }
                return mDrawable.getBounds().right;
            }

            // Scales the drawable to the text line height, keeping its aspect ratio when known
            private void adjustDrawableBounds(Paint paint) {
                paint.getFontMetricsInt(mFontMetricsInt);
                // Example: with ascent -30 and descent 8, height is 38. A 60x30 drawable then gets
                // bounds (0, 0, 76, 38), and getSize returns 76.
                int height = mFontMetricsInt.descent - mFontMetricsInt.ascent;
                // A drawable with no usable intrinsic size is drawn as a height-by-height square.
                if (mOriginalWidth <= 0 || mOriginalHeight <= 0) {
                    mDrawable.setBounds(0, 0, height, height);
                } else {
                    mDrawable.setBounds(0, 0, (int) (height * 1.0f * mOriginalWidth / mOriginalHeight), height);
                }
            }

        }

    }

    /**
     * Holds a single proxy, filled from AlbumPlayerManager when the adapter is created. Its
     * contents change only when refreshData runs.
     */
    private class DataAdapter extends RecyclerView.Adapter<DefaultViewHolder> {

        private final AlbumPlayerDataProxy mDataProxy = AlbumPlayerDataProxy.fromAlbumPlayerManager();

        public DataAdapter() {
            super();
        }

        @NonNull
        @Override
        public DefaultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself. The parent is
            // passed only so the layout params resolve.
            LayoutInflater inflater = mViewDialog.getActivity().getLayoutInflater();
            return new DefaultViewHolder(inflater.inflate(R.layout.zcool_module_ext_player_list_dialog_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DefaultViewHolder holder, int position) {
            // Mirrors getItemCount: with no album or list, the count is 0, so no row is bound.
            if (mDataProxy.album == null || mDataProxy.album.audioList == null) {
                return;
            }
            holder.update(mDataProxy, mDataProxy.album.audioList.get(position), mDataProxy.album.audioList.size(), position);
        }

        public void refreshData() {
            mDataProxy.update();
        }

        @Override
        public int getItemCount() {
            if (mDataProxy.album == null || mDataProxy.album.audioList == null) {
                return 0;
            }
            return mDataProxy.album.audioList.size();
        }
    }

}
