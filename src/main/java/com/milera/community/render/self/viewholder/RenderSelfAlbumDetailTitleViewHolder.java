/*
 * Fills the title row of an album detail list with the album's title, author name and prices, or
 * with a free flag. onItemObjectUpdate formats priceSale and priceOriginal as money. It shrinks
 * the currency sign of the sale price through SmallSizeSpan and strikes through the whole original
 * price with OldSpan. It then shows either the price panel or the free flag, depending on isFree.
 */
package com.milera.community.render.self.viewholder;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedAlbum;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.androidxx.util.DimenUtil;

import java.text.DecimalFormat;

public class RenderSelfAlbumDetailTitleViewHolder extends RenderSelfViewHolder<TrustedAlbum> {

    @BindView(R.id.item_title)
    TextView mItemTitle;
    @BindView(R.id.item_username)
    TextView mItemUsername;
    @BindView(R.id.item_money_pan)
    ViewGroup mItemMoneyPan;
    @BindView(R.id.item_flag_free)
    View mItemFlagFree;
    @BindView(R.id.item_money_pay)
    TextView mItemMoneyPay;
    @BindView(R.id.item_money_old)
    TextView mItemMoneyOld;


    /**
     * Always gives exactly two decimals. The prices are divided by 100 first, so a priceSale of
     * 1990 shows as ￥19.90 and 5 shows as ￥0.05. The pattern never uses grouping separators.
     */
    private final DecimalFormat mMoneyFormat = new DecimalFormat("0.00");

    public RenderSelfAlbumDetailTitleViewHolder(
            Fragment fragment,
            RecyclerViewGroupAdapter groupAdapter,
            LayoutInflater inflater,
            ViewGroup parent) {

        super(fragment, groupAdapter, inflater, parent, R.layout.zcool_render_album_detail_title_holder);

        ButterKnife.bind(this, itemView);
    }


    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData viewHolderData, @NonNull TrustedAlbum object, int objectPosition) {
        mItemTitle.setText(object.title);
        mItemUsername.setText(object.authName);

        // One SpannableString variable is reused, but each price gets a new instance, so the spans
        // of one never leak onto the other.
        SpannableString ss;

        //----- 当前价格
        ss = new SpannableString("￥" + mMoneyFormat.format(object.priceSale / 100D));
        // The span covers only index 0, the currency sign. Only the sign is set to the 14dp size,
        // and the digits keep the TextView's own text size.
        ss.setSpan(new SmallSizeSpan(), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mItemMoneyPay.setText(ss);

        //----- 原价
        ss = new SpannableString("￥" + mMoneyFormat.format(object.priceOriginal / 100D));
        // The strike-through covers the whole string, from the sign to the last digit.
        ss.setSpan(new OldSpan(), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mItemMoneyOld.setText(ss);

        // Both price texts are set even for a free album, and only visibility decides what
        // appears. Each branch sets both views, so a recycled holder never keeps the previous
        // album's state.
        if (object.isFree()) {
            mItemMoneyPan.setVisibility(View.GONE);
            mItemFlagFree.setVisibility(View.VISIBLE);
        } else {
            mItemMoneyPan.setVisibility(View.VISIBLE);
            mItemFlagFree.setVisibility(View.GONE);
        }
    }


    /**
     * Sets the same size in the measure pass and the draw pass, so the sign's space in layout
     * matches how large it is drawn.
     */
    private class SmallSizeSpan extends MetricAffectingSpan {

        @Override
        public void updateMeasureState(TextPaint p) {
            p.setTextSize(DimenUtil.dp2px(14));
        }

        @Override
        public void updateDrawState(TextPaint p) {
            p.setTextSize(DimenUtil.dp2px(14));
        }
    }

    /**
     * Applies the strike-through flag in both passes, just as SmallSizeSpan applies its size.
     */
    private class OldSpan extends MetricAffectingSpan {

        @Override
        public void updateMeasureState(TextPaint p) {
            p.setStrikeThruText(true);
        }

        @Override
        public void updateDrawState(TextPaint p) {
            p.setStrikeThruText(true);
        }
    }
}
