/*
 * Shows the study home page as a grouped RecyclerView list, with three fixed groups (header,
 * album, Gogoup) ahead of the paged article items. StudyViewProxy loads the data and calls back
 * through the StudyView methods, which forward to the Content helper. Content replaces one group
 * in DataAdapter and sends the matching remove and insert notifications. DataAdapter maps each
 * SelfViewHolderData to its holderType for view creation, routes reload requests to loadFirstPage
 * or loadNextPage, and saves and restores the three groups. mDataAdapter is shared by Content and
 * onReattach and is cleared when the view is destroyed.
 */
package com.milera.community.module.main.home.study;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milera.community.R;
import com.milera.community.app.BasePageViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.app.compat.page.PageFragment;
import com.milera.community.app.compat.widget.PageDataAdapter;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.module.DefaultPageDataAdapter;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.viewholder.RenderViewHolder;
import com.milera.inkstone.thread.Threads;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class StudyViewFragment extends
        BasePageViewFragment<StudyViewProxy> implements StudyView, ReattachFragment {

    /**
     * Builds the fragment with an empty argument Bundle; nothing in this class reads arguments.
     */
    public static StudyViewFragment newInstance() {
        Bundle bundle = new Bundle();
        StudyViewFragment fragment = new StudyViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The proxy gets this fragment as its StudyView, so its show callbacks land in the methods at
     * the end of this class.
     */
    @Override
    protected StudyViewProxy newDefaultViewProxy() {
        return new StudyViewProxy(this);
    }

    /**
     * Set by createPageDataAdapter and nulled in onDestroyView. Content dereferences it without a
     * check, so Content methods must run only while a view exists.
     */
    private DataAdapter mDataAdapter;

    /**
     * Keeps the adapter in mDataAdapter as well as returning it, because Content and onReattach
     * reach it through that field.
     */
    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        mDataAdapter = new DataAdapter(this, recyclerView);
        return mDataAdapter;
    }

    /**
     * The cast requires the passed data to be a StudyViewProxy.ViewData; any other DynamicViewData
     * subtype throws ClassCastException here.
     */
    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater layoutInflater, @NonNull ViewGroup root, @NonNull DynamicViewData taggedParam) {
        return new Content(activity, layoutInflater, root, (StudyViewProxy.ViewData) taggedParam);
    }

    /**
     * Holds three fixed groups keyed 200, 201 and 202, the same ids as Content's GROUP_HEADER,
     * GROUP_ALBUM and GROUP_GOGOUP, alongside the page data handled by DefaultPageDataAdapter.
     */
    private class DataAdapter extends DefaultPageDataAdapter {

        private static final String SAVE_KEY_GROUP_HEADER = "key.GROUP_HEADER";
        private static final String SAVE_KEY_GROUP_ALBUM = "key.GROUP_ALBUM";
        private static final String SAVE_KEY_GROUP_GOGOUP = "key.GROUP_GOGOUP";

        private final LayoutInflater mLayoutInflater;

        public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView);

            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());

        }

        /**
         * A SelfViewHolderData item reports its own holderType as the view type; for example, the
         * album row built by the proxy yields -2094. Other items keep the base type, and
         * onCreateViewHolder then receives that value.
         */
        @Override
        public int getGroupItemViewType(int viewType, int groupPosition, int groupItemLayoutPosition) {
            Object item = getGroupItem(groupPosition, groupItemLayoutPosition);
            if (item instanceof SelfViewHolderData) {
                return ((SelfViewHolderData) item).holderType;
            }
            return super.getGroupItemViewType(viewType, groupPosition, groupItemLayoutPosition);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A null result from createViewHolder means it does not build that type, and the base
            // adapter creates the holder instead.
            RenderViewHolder holder = SelfViewHolderData.createViewHolder(viewType, StudyViewFragment.this, this, mLayoutInflater, parent);
            if (holder != null) {
                return holder;
            }
            return super.onCreateViewHolder(parent, viewType);
        }

        /**
         * Page 0 restarts the list through loadFirstPage and any other number continues with
         * loadNextPage, so the page number itself is not passed on.
         */
        @Override
        protected void reloadPageData(int pageNo) {
            if (pageNo == 0) {
                StudyViewFragment.this.loadFirstPage();
            } else {
                StudyViewFragment.this.loadNextPage();
            }
        }

        /**
         * Stores the current list object of each fixed group after the base class saves the page
         * data, so a restore can rebuild all groups without a new request.
         */
        @Override
        public void onSaveDataObject(@NonNull Map saveDataMap) {
            super.onSaveDataObject(saveDataMap);

            saveDataMap.put(SAVE_KEY_GROUP_HEADER, getData().get(200));
            saveDataMap.put(SAVE_KEY_GROUP_ALBUM, getData().get(201));
            saveDataMap.put(SAVE_KEY_GROUP_GOGOUP, getData().get(202));
        }

        /**
         * Only non-null entries are written back, so a key missing from the map leaves whatever
         * the group already holds.
         */
        @Override
        public void onRestoreDataObject(@NonNull Map saveDataMap) {
            super.onRestoreDataObject(saveDataMap);

            Object headerList = saveDataMap.get(SAVE_KEY_GROUP_HEADER);
            if (headerList != null) {
                getData().put(200, headerList);
            }

            Object albumList = saveDataMap.get(SAVE_KEY_GROUP_ALBUM);
            if (albumList != null) {
                getData().put(201, albumList);
            }

            Object gogoupList = saveDataMap.get(SAVE_KEY_GROUP_GOGOUP);
            if (gogoupList != null) {
                getData().put(202, gogoupList);
            }
        }

        /**
         * Counts the page as having content when any fixed group has items, even if the paged
         * article list is empty; only then does the base check apply.
         */
        @Override
        public boolean hasAnyPageContent() {
            if (getGroupItemCount(200) > 0) {
                return true;
            }
            if (getGroupItemCount(201) > 0) {
                return true;
            }
            if (getGroupItemCount(202) > 0) {
                return true;
            }

            return super.hasAnyPageContent();
        }

        /**
         * When the data was cleared, as on a first page, the scroll to the top is posted to the
         * next animation frame so it runs after the new items are laid out. It is skipped if the
         * list has no children.
         */
        @Override
        public void showPageData(boolean clearData, Collection dataList) {
            super.showPageData(clearData, dataList);

            if (clearData) {
                getRecyclerView().postOnAnimation(new Runnable() {
                    @Override
                    public void run() {
                        RecyclerView recyclerView = getRecyclerView();
                        if (recyclerView.getChildCount() > 0) {
                            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                            // scrollToPositionWithOffset(0, 0) aligns the top edge of item 0 with
                            // the top of the list, while scrollToPosition only brings the item
                            // into view.
                            if (layoutManager instanceof LinearLayoutManager) {
                                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
                            } else {
                                recyclerView.scrollToPosition(0);
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * Rebuilds single fixed groups of mDataAdapter; its group ids must stay equal to the literals
     * used by DataAdapter.
     */
    private class Content extends CompareViewDataPageContentViewHelper<StudyViewProxy.ViewData> {

        private static final int GROUP_HEADER = 200;
        private static final int GROUP_ALBUM = 201;
        private static final int GROUP_GOGOUP = 202;

        public Content(Activity activity, LayoutInflater layoutInflater, ViewGroup root, StudyViewProxy.ViewData compareViewData) {
            super(activity, layoutInflater, root, R.layout.zcool_common_ext_page_view, compareViewData);
        }

        /**
         * Any change of the compared view data reloads the list from the first page.
         */
        @Override
        protected void onViewDataChanged() {
            StudyViewFragment.this.loadFirstPage();
        }

        /**
         * Replacing a group means clear, then append. positionInfo holds the start position and
         * item count of the affected range, and a null result skips its notification. The removal
         * is notified before the insertion so adapter positions match the list at each step. For
         * example, replacing one header at position 0 with one new item sends removed(0, 1) and
         * then inserted(0, 1).
         */
        public void showHeaders(Collection items) {
            int[] positionInfo;

            positionInfo = mDataAdapter.clearGroupItems(GROUP_HEADER);
            if (positionInfo != null) {
                mDataAdapter.notifyItemRangeRemoved(positionInfo[0], positionInfo[1]);
            }

            positionInfo = mDataAdapter.appendGroupItems(GROUP_HEADER, items);
            if (positionInfo != null) {
                mDataAdapter.notifyItemRangeInserted(positionInfo[0], positionInfo[1]);
            }
        }

        /**
         * Marks every header row as changed in place without replacing items; an empty header
         * group sends no notification.
         */
        private void refreshHeaderData() {
            int groupPositionStart = mDataAdapter.getGroupPositionStart(GROUP_HEADER);
            int groupItemCount = mDataAdapter.getGroupItemCount(GROUP_HEADER);
            if (groupItemCount > 0) {
                mDataAdapter.notifyItemRangeChanged(groupPositionStart, groupItemCount);
            }
        }

        /**
         * Same clear-then-append sequence as showHeaders, applied to the Gogoup group.
         */
        public void showGogoupData(List<SelfViewHolderData> GogoupData) {
            int[] positionInfo;

            positionInfo = mDataAdapter.clearGroupItems(GROUP_GOGOUP);
            if (positionInfo != null) {
                mDataAdapter.notifyItemRangeRemoved(positionInfo[0], positionInfo[1]);
            }

            positionInfo = mDataAdapter.appendGroupItems(GROUP_GOGOUP, GogoupData);
            if (positionInfo != null) {
                mDataAdapter.notifyItemRangeInserted(positionInfo[0], positionInfo[1]);
            }

        }

        /**
         * Same clear-then-append sequence as showHeaders, applied to the album group.
         */
        public void showAlbumData(List<SelfViewHolderData> AlbumData) {
            int[] positionInfo;

            positionInfo = mDataAdapter.clearGroupItems(GROUP_ALBUM);
            if (positionInfo != null) {
                mDataAdapter.notifyItemRangeRemoved(positionInfo[0], positionInfo[1]);
            }

            positionInfo = mDataAdapter.appendGroupItems(GROUP_ALBUM, AlbumData);
            if (positionInfo != null) {
                mDataAdapter.notifyItemRangeInserted(positionInfo[0], positionInfo[1]);
            }

        }

    }

    /**
     * Drops the adapter together with the view, so onReattach and later callbacks see null rather
     * than an adapter bound to a destroyed RecyclerView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mDataAdapter = null;
    }

    /**
     * Does nothing before a view exists. With items shown, it jumps to the top with the item
     * animator off so the jump is not animated. It then restores a DefaultItemAnimator after a UI
     * post followed by the next animation frame. The first page is reloaded whether or not items
     * were shown.
     */
    @Override
    public void onReattach() {
        Timber.v("onReattach");

        if (mDataAdapter != null) {
            if (mDataAdapter.getItemCount() > 0) {
                RecyclerView recyclerView = mDataAdapter.getRecyclerView();

                // disable anime
                recyclerView.setItemAnimator(null);

                // scroll to top
                {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
                    } else {
                        recyclerView.scrollToPosition(0);
                    }
                }

                // enable anime
                Threads.postUi(new Runnable() {
                    @Override
                    public void run() {
                        // Waiting one animation frame after the UI post lets the scroll settle
                        // before animations are switched back on.
                        recyclerView.postOnAnimation(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                            }
                        });
                    }
                });
            }

            loadFirstPage();
        }
    }

    /**
     * Ignored while no page content view exists; the cast assumes mPageContentView is the Content
     * built by createPageContentView.
     */
    @Override
    public void showHeaderData(List<SelfViewHolderData> headerData) {
        if (mPageContentView != null) {
            Content content = (Content) mPageContentView;
            content.showHeaders(headerData);
        }
    }

    /**
     * Refreshes the header rows in place through Content, and does nothing without a content view.
     */
    private void refreshHeaderData() {
        if (mPageContentView != null) {
            Content content = (Content) mPageContentView;
            content.refreshHeaderData();
        }
    }

    @Override
    public void showAlbumData(List<SelfViewHolderData> AlbumData) {
        if (mPageContentView != null) {
            Content content = (Content) mPageContentView;
            content.showAlbumData(AlbumData);
        }
    }

    @Override
    public void showGogoupData(List<SelfViewHolderData> GogoupData) {
        if (mPageContentView != null) {
            Content content = (Content) mPageContentView;
            content.showGogoupData(GogoupData);
        }
    }

}
