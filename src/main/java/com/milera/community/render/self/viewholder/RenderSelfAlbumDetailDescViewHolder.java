/*
 * Shows an album's description, collapsed to four lines and paired with an expand/collapse toggle
 * when it is longer. MaxLineViewHelper tracks the expand state and calls back into the listener
 * built in the constructor, which sets the max lines and the toggle text. The chosen state is
 * written back to the album's _expand, and each bind restores it through update(). Links in the
 * description are made clickable once in the constructor.
 */
package com.milera.community.render.self.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.compat.widget.MaxLineViewFrameLayout;
import com.milera.community.app.compat.widget.MaxLineViewHelper;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedAlbum;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.LinkifyUtil;
import com.milera.inkstone.util.ViewUtil;

public class RenderSelfAlbumDetailDescViewHolder extends RenderSelfViewHolder<TrustedAlbum> {

    @BindView(R.id.item_desc_pan_max_line_view) MaxLineViewFrameLayout mItemDescMaxLineView;
    @BindView(R.id.item_desc) TextView mItemDesc;
    @BindView(R.id.item_desc_more) TextView mItemDescMore;

    /**
     * Created in the constructor after ButterKnife.bind, because it needs mItemDescMaxLineView to
     * be already assigned.
     */
    private final MaxLineViewHelper mItemDescMaxLineViewHelper;

    public RenderSelfAlbumDetailDescViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, adapter, inflater, parent, R.layout.zcool_render_album_detail_desc_holder);

        ButterKnife.bind(this, itemView);

        mItemDescMaxLineViewHelper = new MaxLineViewHelper(mItemDescMaxLineView, new MaxLineViewHelper.ExpandUpdateListener() {

            @Override
            public int getCurrentLines() {
                // The helper decides whether a toggle is needed from the line count of the
                // description TextView as currently laid out.
                return mItemDesc.getLineCount();
            }

            @Override
            public void onExpandUpdate(boolean expand, int lines) {
                // The state is stored on the bound album, so scrolling away and rebinding the same
                // album restores it at update(item._expand).
                TrustedAlbum data = null != itemObject ? itemObject.getData() : null;
                if (null != data) {
                    data._expand = expand;
                }

                // Four lines is the collapse threshold. Text of four lines or fewer is never
                // truncated and shows no toggle. Longer text shows "收起" when expanded and "查看全部"
                // when collapsed to four lines.
                if (lines <= 4) {
                    mItemDesc.setMaxLines(Integer.MAX_VALUE);
                    mItemDescMore.setVisibility(View.GONE);
                } else if (expand) {
                    mItemDesc.setMaxLines(Integer.MAX_VALUE);
                    mItemDescMore.setVisibility(View.VISIBLE);
                    mItemDescMore.setText("收起");
                } else {
                    mItemDesc.setMaxLines(4);
                    mItemDescMore.setVisibility(View.VISIBLE);
                    mItemDescMore.setText("查看全部");
                }
            }

            @Override
            public void onReset() {
                // Reset clears any limit and hides the toggle, which leaves the text at its full
                // height.
                mItemDesc.setMaxLines(Integer.MAX_VALUE);
                mItemDescMore.setVisibility(View.GONE);
            }
        });
        ViewUtil.onClick(mItemDescMore, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Expand and collapse go through the helper, so the new state reaches
                // onExpandUpdate and is saved on the album.
                mItemDescMaxLineViewHelper.toggle();
            }
        });

        // Set once here because the movement method stays on the TextView across binds, while the
        // text changes.
        LinkifyUtil.addLinkMovementMethod(mItemDesc);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData viewData, @NonNull TrustedAlbum item, int index) {
        // The text is set before update(), because the helper's line count comes from this
        // TextView through getCurrentLines.
        mItemDesc.setText(item.desc);
        mItemDescMaxLineViewHelper.update(item._expand);
    }
}
