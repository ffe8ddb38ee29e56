/*
 * Feeds a MagicIndicator CommonNavigator with one clickable title per tab and a line indicator
 * under the selected one. getCount and getTitleView read the tab list held by reference, and each
 * title's click hands its index to tagClickAction. The two padding values are passed straight into
 * every TabTextView.
 */
package com.milera.community.feed.helper;

import android.content.Context;
import android.text.TextUtils;

import app.base.util.ViewUtils;
import app.feed.click.TagClickListener;
import app.feed.callbacks.LineIndicator;
import app.feed.callbacks.TabTextView;

import com.milera.community.R;
import com.milera.community.feed.bean.TabBean;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public final class TabAdapter extends CommonNavigatorAdapter {
    public final int horizontalPadding;
    public final int verticalPadding;
    public final List<TabBean> tabList;
    /**
     * Receives the clicked tab index; the constructor's cast only narrows the wildcard function
     * type to Integer input.
     */
    public final Function1<Integer, Unit> tagClickAction;

    public TabAdapter(int horizontalPadding, int verticalPadding, List<TabBean> tabList, Function1<? super Integer, Unit> tagClickAction) {
        this.horizontalPadding = horizontalPadding;
        this.verticalPadding = verticalPadding;
        this.tabList = tabList;
        this.tagClickAction = (Function1<Integer, Unit>)tagClickAction;
    }

    @Override
    public int getCount() {
        // The list is stored by reference, so this count follows later changes to it.
        return tabList.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LineIndicator indicator;
        {
            final List<TabBean> list = tabList;
            // An empty tab list gets a plain, unstyled indicator.
            if(list.isEmpty()) indicator = new LineIndicator(context);
            else {
                // The line is only styled when every tab has a title and an id
                boolean bad = false;
                // Stops at the first tab missing a title or id; with three tabs where the second
                // has an empty id, the loop ends there and none of the styling below applies.
                for(TabBean item: list) if(
                    TextUtils.isEmpty(item.getTitle())
                    || TextUtils.isEmpty(item.getId())
                ) {
                    bad = true;
                    break;
                }
                indicator = new LineIndicator(context);
                if(!bad) {
                    // Styled line: 16 dp wide, 3 dp tall, 10 dp corner radius, with a 6 dp Y
                    // offset.
                    indicator.setMode(2);
                    indicator.setYOffset(ViewUtils.dpToPxFloat(6.0f));
                    indicator.setLineWidth(ViewUtils.dpToPxFloat(16.0f));
                    indicator.setLineHeight(ViewUtils.dpToPxFloat(3.0f));
                    indicator.setRoundRadius(ViewUtils.dpToPxFloat(10.0f));

                    // The same color at both gradient ends draws a solid line.
                    int color = ViewUtils.getColor(R.color.color_222222);
                    indicator.setGradientColors(color, color);
                }
            }
        }

        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        final TabTextView clipPagerTitleView = new TabTextView(context, horizontalPadding, verticalPadding);
        // getOrNull returns null for an index outside the list, so the title text becomes null
        // instead of throwing.
        TabBean bean = CollectionsKt.getOrNull(tabList, index);
        clipPagerTitleView.setText(bean == null ? null : bean.getTitle());
        // setPadding replaces all four paddings the view has at this point: 12 dp left and right,
        // top and bottom set to 0.
        clipPagerTitleView.setPadding(ViewUtils.dpToPx(12), 0, ViewUtils.dpToPx(12), 0);
        clipPagerTitleView.setNormalColor(ViewUtils.getColor(R.color.color_555555));
        clipPagerTitleView.setSelectedColor(ViewUtils.getColor(R.color.color_222222));
        // The listener is built with this index, so a click reports the tab's position.
        clipPagerTitleView.setOnClickListener(new TagClickListener(tagClickAction, index));
        return clipPagerTitleView;
    }


}
