/*
 * Hosts a paged RecyclerView list of one user's recommendations, driven by
 * ProfileRecommendViewProxy. newInstance puts the user id into the arguments, and onCreate reads
 * it back; the proxy then reads it through getUserId for each request and sends header rows back
 * through showHeaderData. Content keeps those rows in their own adapter group, apart from the
 * paged items. DataAdapter builds a holder for each SelfViewHolderData from its holder type, and
 * it saves and restores the header group with the rest of the list data. onReattach jumps back to
 * the top and reloads page zero.
 */
package com.milera.community.module.profile.recommend;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milera.community.R;
import com.milera.community.app.BasePageViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.app.compat.page.PageFragment;
import com.milera.community.app.compat.widget.PageDataAdapter;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.module.DefaultPageDataAdapter;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.viewholder.RenderViewHolder;
import com.milera.inkstone.thread.Threads;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class ProfileRecommendViewFragment extends BasePageViewFragment<ProfileRecommendViewProxy> implements ProfileRecommendView, ReattachFragment {

  public static ProfileRecommendViewFragment newInstance(@NonNull TrustedUser user) {
    Bundle bundle = new Bundle();
    // Only the id is stored, and onCreate reads it back under the same key, so the two keys must
    // stay equal.
    bundle.putInt("extra.userId", user.id);
    ProfileRecommendViewFragment f = new ProfileRecommendViewFragment();
    f.setArguments(bundle);
    return f;
  }

  /**
   * Stays zero unless onCreate finds arguments; each page request sends this value as the user id.
   */
  private int mUserId;

  /**
   * Set when the base class asks for a page adapter and cleared in onDestroyView, so code that
   * runs between view lifecycles must check it for null.
   */
  private DataAdapter mDataAdapter;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Bundle args = getArguments();
    if (args != null) {
      mUserId = args.getInt("extra.userId");
    }
  }

  @Override
  public int getUserId() {
    return mUserId;
  }

  @Override
  protected ProfileRecommendViewProxy newDefaultViewProxy() {
    return new ProfileRecommendViewProxy(this);
  }

  @Override
  protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
    mDataAdapter = new DataAdapter(this, recyclerView);
    return mDataAdapter;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Drops the adapter that belongs to the destroyed RecyclerView, so onReattach does nothing
    // until a new view is built.
    mDataAdapter = null;
  }

  @Override
  public void showHeaderData(List<SelfViewHolderData> data) {
    // Headers that arrive while there is no content view are dropped rather than stored.
    if (mPageContentView != null) {
      ((Content) mPageContentView).showHeaders(data);
    }
  }

  @Override
  public void onReattach() {
    Timber.v("onReattach");
    if (mDataAdapter != null) {
      if (mDataAdapter.getItemCount() > 0) {
        final RecyclerView recyclerView = mDataAdapter.getRecyclerView();
        // The animator is removed so the jump to the top doesn't animate item moves; it is put
        // back after the scroll.
        recyclerView.setItemAnimator(null);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // scrollToPositionWithOffset(0, 0) pins the first item's top edge to the top of the list
        // instead of only bringing it into view.
        if (lm instanceof LinearLayoutManager) {
          ((LinearLayoutManager) lm).scrollToPositionWithOffset(0, 0);
        } else {
          recyclerView.scrollToPosition(0);
        }
        // Restoring the animator is deferred twice, to a later UI message and then to the next
        // animation frame, so the scroll's layout pass runs without animation.
        Threads.postUi(new Runnable() {
          @Override
          public void run() {
            recyclerView.postOnAnimation(new Runnable() {
              @Override
              public void run() {
                recyclerView.setItemAnimator(new DefaultItemAnimator());
              }
            });
          }
        });
      }
      // The reload runs whether or not the list had items, but only while an adapter exists.
      loadFirstPage();
    }
  }

  @Override
  protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity,
                                                               @NonNull LayoutInflater layoutInflater,
                                                               @NonNull ViewGroup parent,
                                                               @NonNull DynamicViewData dynamicViewData) {
    // The cast holds when the data comes from the proxy's onInitBackground, which returns a
    // ViewData.
    return new Content(activity, layoutInflater, parent, (ProfileRecommendViewProxy.ViewData) dynamicViewData);
  }

  private class Content extends CompareViewDataPageContentViewHelper<ProfileRecommendViewProxy.ViewData> {

    public Content(Activity activity, LayoutInflater layoutInflater, ViewGroup parent, ProfileRecommendViewProxy.ViewData dynamicViewData) {
      super(activity, layoutInflater, parent, R.layout.zcool_common_ext_page_view, dynamicViewData);
    }

    /**
     * Whenever the helper reports changed view data, the list is rebuilt from page zero.
     */
    @Override
    protected void onViewDataChanged() {
      loadFirstPage();
    }

    /**
     * Adapter group id that holds the header rows apart from the paged items; DataAdapter also
     * uses it to save and restore them.
     */
    public static final int GROUP_HEADER = 200;

    public void showHeaders(Collection headers) {
      // Clear then append replaces the whole header group. Each call returns {start, count} for
      // the notify call, or null when nothing changed. With one old and one new header at position
      // 0, this gives removed(0, 1) and then inserted(0, 1).
      int[] update = mDataAdapter.clearGroupItems(GROUP_HEADER);
      if (update != null) {
        mDataAdapter.notifyItemRangeRemoved(update[0], update[1]);
      }
      update = mDataAdapter.appendGroupItems(GROUP_HEADER, headers);
      if (update != null) {
        mDataAdapter.notifyItemRangeInserted(update[0], update[1]);
      }
    }

  }

  private class DataAdapter extends DefaultPageDataAdapter {

    public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
      super(fragment, recyclerView);
      // The inflater comes from the list's own context, so created holders use its theme.
      mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
    }

    private final LayoutInflater mLayoutInflater;

    @Override
    public int getGroupItemViewType(int position, int groupIndex, int index) {
      // Header rows carry their own holder type; any other item falls back to the default type
      // mapping.
      Object item = getGroupItem(groupIndex, index);
      if (item instanceof SelfViewHolderData) {
        return ((SelfViewHolderData) item).holderType;
      }
      return super.getGroupItemViewType(position, groupIndex, index);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // A null result means SelfViewHolderData has no holder for this type, and the base adapter
      // creates one instead.
      RenderViewHolder vh = SelfViewHolderData.createViewHolder(viewType,
          ProfileRecommendViewFragment.this, this,
          mLayoutInflater, parent);
      if (vh != null) {
        return vh;
      }
      return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected void reloadPageData(int pageNo) {
      // Page zero restarts the list; for any other number the next page is loaded instead of that
      // exact page.
      if (pageNo == 0) {
        loadFirstPage();
      } else {
        loadNextPage();
      }
    }

    private static final String SAVE_KEY_GROUP_HEADER = "key.GROUP_HEADER";

    @Override
    public void onSaveDataObject(@NonNull Map map) {
      super.onSaveDataObject(map);
      // The header group is saved with the base data so a restored list shows its headers again
      // without a new request; restore only writes the group back when one was saved.
      map.put(SAVE_KEY_GROUP_HEADER, getData().get(Content.GROUP_HEADER));
    }

    @Override
    public void onRestoreDataObject(@NonNull Map map) {
      super.onRestoreDataObject(map);
      Object headers = map.get(SAVE_KEY_GROUP_HEADER);
      if (headers != null) {
        getData().put(Content.GROUP_HEADER, headers);
      }
    }
  }

}
