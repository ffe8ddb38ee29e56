/*
 * Fragment that lists a user's profile details in a RecyclerView. Only the user id travels through
 * the arguments; it is read in onCreate and handed to ProfileDetailViewProxy through getUserId.
 * DataAdapter takes each SelfViewHolderData item's own holder type and builds its view holder
 * through SelfViewHolderData. Unhandled types fall back to the default adapter. Reattaching the
 * fragment, or a change in the page's view data, reloads the first page.
 */
package com.milera.community.module.profile.detail;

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

import timber.log.Timber;

public class ProfileDetailViewFragment extends BasePageViewFragment<ProfileDetailViewProxy> implements ProfileDetailView, ReattachFragment {

  /**
   * Bundle key under which newInstance stores the user id.
   */
  private static final String EXTRA_USER_ID = "extra.userId";

  /**
   * Stores only the id, not the user object, so the arguments stay a single int.
   */
  public static ProfileDetailViewFragment newInstance(@NonNull TrustedUser user) {
    final Bundle args = new Bundle();
    args.putInt(EXTRA_USER_ID, user.id);
    ProfileDetailViewFragment f = new ProfileDetailViewFragment();
    f.setArguments(args);
    return f;
  }

  /**
   * Stays 0 when there are no arguments, and Bundle.getInt also returns 0 if the key is missing.
   */
  private int mUserId;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null) {
      mUserId = args.getInt(EXTRA_USER_ID);
    }
  }

  @Override
  public int getUserId() {
    return mUserId;
  }

  @Override
  protected ProfileDetailViewProxy newDefaultViewProxy() {
    return new ProfileDetailViewProxy(this);
  }

  private DataAdapter mDataAdapter;

  @Override
  protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
    // Kept so onReattach can reach the RecyclerView; cleared in onDestroyView.
    mDataAdapter = new DataAdapter(this, recyclerView);
    return mDataAdapter;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // A null adapter tells onReattach that no view exists, so it does nothing.
    mDataAdapter = null;
  }

  @Override
  public void onReattach() {
    Timber.v("onReattach");
    if (mDataAdapter != null) {
      // Scrolling back to the top only applies when the list already has items.
      if (mDataAdapter.getItemCount() > 0) {
        RecyclerView rv = mDataAdapter.getRecyclerView();
        // The item animator is removed so that the jump to the top and the following reload do not
        // animate; it is restored afterwards.
        rv.setItemAnimator(null);
        RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
        // With a LinearLayoutManager, offset 0 pins the first item's top to the list's top edge,
        // while scrollToPosition only makes it visible.
        if (layoutManager instanceof LinearLayoutManager) {
          ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
        } else {
          rv.scrollToPosition(0);
        }
        // The animator comes back one UI post and one animation frame later, after the scroll's
        // layout pass has run without it.
        Threads.postUi(new Runnable() {
          @Override
          public void run() {
            rv.postOnAnimation(new Runnable() {
              @Override
              public void run() {
                rv.setItemAnimator(new DefaultItemAnimator());
              }
            });
          }
        });
      }
      // Reloads even when the list was empty, so a reattach always fetches fresh data.
      loadFirstPage();
    }
  }

  private class DataAdapter extends DefaultPageDataAdapter {

    private final LayoutInflater mLayoutInflater;

    public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
      super(fragment, recyclerView);
      // Hides the no-more-data footer; the proxy always reports a single page.
      setShowNoMoreData(false);
      mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
    }

    @Override
    public int getGroupItemViewType(int viewType, int groupPosition, int childPosition) {
      Object object = getGroupItem(groupPosition, childPosition);
      // Profile entries carry their own view type, which onCreateViewHolder passes back to
      // SelfViewHolderData.
      if (object instanceof SelfViewHolderData) {
        SelfViewHolderData data = (SelfViewHolderData) object;
        return data.holderType;
      }
      return super.getGroupItemViewType(viewType, groupPosition, childPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      RenderViewHolder viewHolder = SelfViewHolderData.createViewHolder(viewType, ProfileDetailViewFragment.this, this, mLayoutInflater, parent);
      // A null holder means SelfViewHolderData does not handle this type, so the default adapter
      // builds it.
      if (viewHolder != null) {
        return viewHolder;
      }
      return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected void reloadPageData(int pageNo) {
      // Page 0 means a full reload; any other page number continues paging.
      if (pageNo == 0) {
        ProfileDetailViewFragment.this.loadFirstPage();
      } else {
        ProfileDetailViewFragment.this.loadNextPage();
      }
    }
  }

  private class Content extends CompareViewDataPageContentViewHelper<ProfileDetailViewProxy.ViewData> {
    public Content(Activity activity, LayoutInflater layoutInflater, ViewGroup viewGroup, ProfileDetailViewProxy.ViewData data) {
      super(activity, layoutInflater, viewGroup, R.layout.zcool_common_ext_page_view, data);
    }

    /**
     * Runs when the compared view data differs, such as after a session change, and reloads from
     * the first page.
     */
    @Override
    protected void onViewDataChanged() {
      ProfileDetailViewFragment.this.loadFirstPage();
    }
  }

  @Override
  protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity,
                                                               @NonNull LayoutInflater layoutInflater,
                                                               @NonNull ViewGroup viewGroup,
                                                               @NonNull DynamicViewData data) {
    // The cast holds because ProfileDetailViewProxy.onInitBackground creates this view data type.
    return new Content(activity, layoutInflater, viewGroup, (ProfileDetailViewProxy.ViewData) data);
  }
}
