/*
 * Binds a card that holds a nested vertical list of Members plus a "see more" link. On bind, the
 * inner RecyclerView is hidden when there are no members; otherwise it is given a
 * MultiTypeAdapter, built on first use with CardFriendHolder rows and reused on later binds.
 * trackDesignerClick sends an analytics event through ViewUtils.trackEvent, leaving out any field
 * the caller passes as empty or negative.
 */
package com.milera.community.feed.holder;

import app.feed.cardclick.CoolClickCallback;
import app.feed.cardclick.Card3003ViewMoreClickListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.util.ViewUtils;
import app.adapter.ItemViewBinder;

import com.milera.common.adapter.MultiTypeAdapter;
import com.milera.community.R;
import com.milera.community.feed.bean.Members;
import com.milera.community.feed.bean.card.Card3003Bean;

import java.util.HashMap;
import java.util.List;

/**
 *
 * 推荐设计师数据类型
 */
public final class Card3003Holder extends ItemViewBinder {

    public static final class ItemHolder extends RecyclerView.ViewHolder {
        public final RecyclerView list;
        public final AppCompatTextView seeMore;

        public ItemHolder(final View itemView) {
            super(itemView);
            list = itemView.findViewById(R.id.rv_card_3003_list_view);
            seeMore = itemView.findViewById(R.id.tv_card_3003_see_more);
        }
    }

    /**
     * Used when building the inner adapter's CardFriendHolder and LinearLayoutManager.
     */
    public final Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
        final View view = inflater.inflate(R.layout.holder_card_3003, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final Object data) {
        final ItemHolder holder = (ItemHolder) viewHolder;
        final Card3003Bean item = (Card3003Bean) data;
        final RecyclerView list = holder.list;
        final List<Members> members = item.getMembers();
        // When the list is empty only visibility changes; a reused adapter keeps its old items
        // until the next non-empty bind.
        if (members.isEmpty()) {
            ViewUtils.hide(list);
        } else {
            ViewUtils.show(list);
            final RecyclerView.Adapter adapter = list.getAdapter();
            // A recycled row already carries the adapter built below, so only its items are
            // swapped and a full refresh is requested.
            if (adapter instanceof MultiTypeAdapter) {
                final MultiTypeAdapter multiAdapter = (MultiTypeAdapter)adapter;
                multiAdapter.items = members;
                multiAdapter.notifyDataSetChanged();
            } else {
                final MultiTypeAdapter multiAdapter = new MultiTypeAdapter();
                // The CoolClickCallback gets this binder, and its context field is the one passed
                // to the constructor.
                multiAdapter.register(Members.class, new CardFriendHolder(this.context, new CoolClickCallback(this)));

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context, RecyclerView.VERTICAL, false);

                list.setLayoutManager(linearLayoutManager);

                list.setAdapter(multiAdapter);
                // Items are assigned after setAdapter, on the first bind of this row.
                multiAdapter.items = members;
            }
        }

        final View seeMore = holder.seeMore;
        // A new listener is set on each bind; 1000 is passed through unchanged.
        seeMore.setOnClickListener(new Card3003ViewMoreClickListener(seeMore,1000,this));
    }

    public Card3003Holder(final Context context) {
        super();
        this.context = context;
    }

    /**
     * 推荐设计师点击事件
     */
    public final void trackDesignerClick(String clickType, int position, String designerId, int fansNum, int workNum) {
        HashMap<String, Object> paramMap = new HashMap<>();
        // designerId must be non-null; an empty id leaves the key out of the map.
        if (designerId.length() > 0) {
            paramMap.put("designer_id", designerId);
        }
        paramMap.put("click_type", clickType);
        // Negative values mean absent: position 0 is sent, while -1 is omitted, and the same holds
        // for fans and works counts.
        if (position > -1)
            paramMap.put("position_id", position);
        if (fansNum > -1)
            paramMap.put("designer_fans_num", fansNum);
        if (workNum > -1)
            paramMap.put("designer_works_num", workNum);

        ViewUtils.trackEvent("feed_recommend_designer_click", paramMap);
    }
}
