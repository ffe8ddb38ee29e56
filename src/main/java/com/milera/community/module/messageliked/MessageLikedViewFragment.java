package com.milera.community.module.messageliked;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.BasePageViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.app.compat.page.PageFragment;
import com.milera.community.app.compat.widget.PageDataAdapter;
import com.milera.community.module.DefaultPageDataAdapter;
import com.milera.community.module.ext.TitleBar;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.viewholder.RenderViewHolder;
import com.milera.community.widget.SessionRequiredOverlay;
import com.milera.inkstone.util.ViewUtil;

/**
 * The page of the message lists (title bar, session overlay, paged list); its rows render as
 * their SelfViewHolderData holder types.
 */
public class MessageLikedViewFragment extends BasePageViewFragment<MessageLikedViewProxy> implements MessageLikedView {

    public static MessageLikedViewFragment newInstance() {
        Bundle argument = new Bundle();

        MessageLikedViewFragment fragment = new MessageLikedViewFragment();
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    protected MessageLikedViewProxy newDefaultViewProxy() {
        return new MessageLikedViewProxy(this);
    }

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        return new DataAdapter(this, recyclerView);
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup parent, @NonNull DynamicViewData viewData) {
        PageFragment.PageContentView pageContentView = new Content(activity, inflater, parent, (MessageLikedViewProxy.ViewData) viewData);
        return pageContentView;
    }

    private class Content extends CompareViewDataPageContentViewHelper<MessageLikedViewProxy.ViewData> {

        private final TitleBar mTitleBar;
        private final SessionRequiredOverlay mSessionRequiredOverlay;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup parent, MessageLikedViewProxy.ViewData viewData) {
            // the message lists' page, as MessageSystemViewFragment's
            super(activity, inflater, parent, R.layout.zcool_module_messagesystem_view, viewData);

            mTitleBar = new TitleBar(mRootView.findViewById(R.id.title_bar));
            ViewUtil.onClick(mTitleBar.back, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    MessageLikedViewFragment.this.requestFinishActivity();
                }
            });

            mSessionRequiredOverlay = (SessionRequiredOverlay) ViewUtil.findViewById(mRootView, R.id.session_required_overlay);
        }

        @Override
        protected void onViewDataChanged() {
            mSessionRequiredOverlay.sync();

            MessageLikedViewFragment.this.loadFirstPage();
        }
    }

    private class DataAdapter extends DefaultPageDataAdapter {

        private final LayoutInflater mLayoutInflater;

        public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView);

            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
        }

        @Override
        public int getGroupItemViewType(int originalItemViewType, int groupIndex, int itemIndex) {
            final Object item = getGroupItem(groupIndex, itemIndex);
            if (item instanceof SelfViewHolderData) {
                return ((SelfViewHolderData) item).holderType;
            } else {
                return super.getGroupItemViewType(originalItemViewType, groupIndex, itemIndex);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RenderViewHolder renderViewHolder = SelfViewHolderData.createViewHolder(viewType, MessageLikedViewFragment.this, this, mLayoutInflater, parent);
            if (renderViewHolder != null) {
                return renderViewHolder;
            } else {
                return super.onCreateViewHolder(parent, viewType);
            }
        }

        @Override
        protected void reloadPageData(int pageNo) {
            if (pageNo == 0) {
                MessageLikedViewFragment.this.loadFirstPage();
            } else {
                MessageLikedViewFragment.this.loadNextPage();
            }
        }
    }
}
