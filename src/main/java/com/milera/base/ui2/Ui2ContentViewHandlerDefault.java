/*
 * Default handler. It shows a spinning loading cover as soon as it is built, then takes load
 * status reports in finishRefresh. finishRefresh ends any pull-to-refresh in progress and either
 * fills the refresh cover with a loading, empty or error view or hides it. Those views come from a
 * Ui2HandlerBuilder, and Ui2HandlerBuilderDefault is used when none is passed. The handler also
 * keeps at most one Subscription, unsubscribing the previous one when a new one is set and on
 * destroy.
 */
package com.milera.base.ui2;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.milera.inkstone.util.ViewUtil;
import com.milera.base.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import rx.Subscription;

@SuppressWarnings({"WeakerAccess", "unused"})
public class Ui2ContentViewHandlerDefault extends Ui2ContentViewHandler {

    // Status codes accepted by finishRefresh; any other value only gets a printed stack trace.
    public static final int TYPE_LOADING = 0;
    public static final int TYPE_FINISH_OK = 1;
    public static final int TYPE_FINISH_EMPTY = 2;
    public static final int TYPE_FINISH_NETWORK_ERROR = 3;
    public static final int TYPE_FINISH_SERVER_ERROR = 4;

    public Ui2ContentViewHandlerDefault(@NonNull Ui2ContentView ui2ContentView, @Nullable Bundle savedInstanceState) {
        super(ui2ContentView, savedInstanceState);

        // Runs after the base init, so the list and the refresh header are configured before the
        // cover appears. The layout must contain the cover container, because showInitCover uses
        // it directly.
        showInitCover();
    }

    private Subscription mSubscription;

    // Unsubscribes the current subscription before replacing it; passing null just releases it, as
    // onDestroy does.
    public void setSubscription(@Nullable Subscription subscription) {
        clearSubscription();
        mSubscription = subscription;
    }

    private void clearSubscription() {
        if (mSubscription != null) {
            if (!mSubscription.isUnsubscribed()) {
                mSubscription.unsubscribe();
                mSubscription = null; //help gc
            }
        }
    }

    protected void showInitCover() {
        Ui2ContentView ui2ContentView = getUi2ContentView();
        if (ui2ContentView == null) {
            return;
        }

        ViewGroup cover = ui2ContentView.getCover();
        onCreateCoverLoading(cover);
        if (cover.getVisibility() != View.VISIBLE) {
            cover.setVisibility(View.VISIBLE);
        }
    }

    protected void hideInitCover() {
        Ui2ContentView ui2ContentView = getUi2ContentView();
        if (ui2ContentView == null) {
            return;
        }

        ViewGroup cover = ui2ContentView.getCover();
        onDestroyCoverLoading(cover);
        if (cover.getVisibility() != View.GONE) {
            cover.setVisibility(View.GONE);
        }
    }

    protected void showRefreshCover() {
        Ui2ContentView ui2ContentView = getUi2ContentView();
        if (ui2ContentView == null) {
            return;
        }

        ViewGroup cover = ui2ContentView.getRefreshCover();
        onCreateCoverLoading(cover);
        if (cover.getVisibility() != View.VISIBLE) {
            cover.setVisibility(View.VISIBLE);
        }
    }

    protected void hideRefreshCover() {
        Ui2ContentView ui2ContentView = getUi2ContentView();
        if (ui2ContentView == null) {
            return;
        }

        ViewGroup cover = ui2ContentView.getRefreshCover();
        onDestroyCoverLoading(cover);
        if (cover.getVisibility() != View.GONE) {
            cover.setVisibility(View.GONE);
        }
    }

    // Clears the container first so repeated calls never stack spinners, then inflates the loading
    // layout and starts its rotate animation before adding it.
    protected void onCreateCoverLoading(ViewGroup parent) {
        parent.removeAllViews();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.ui2_loading, parent, false);
        ImageView rotateLoading = (ImageView) ViewUtil.findViewByID(view, R.id.ui2_loading);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_forever);
        rotateLoading.startAnimation(animation);
        parent.addView(view);
    }

    protected void onDestroyCoverLoading(ViewGroup parent) {
        parent.removeAllViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setSubscription(null);
    }

    public void finishRefresh(int type) {
        finishRefresh(type, null);
    }

    public void finishRefresh(int type, Ui2HandlerBuilder builder) {
        Ui2ContentView ui2ContentView = getUi2ContentView();
        if (ui2ContentView == null) {
            return;
        }

        PtrFrameLayout ptrFrameLayout = ui2ContentView.getPtrFrameLayout();
        // Without a pull-to-refresh frame no cover changes, so layouts that lack one never show
        // status views.
        if (ptrFrameLayout == null) {
            return;
        }

        ViewGroup coverParent = ui2ContentView.getRefreshCover();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        if (builder == null) {
            builder = new Ui2HandlerBuilderDefault();
        }

        // Any non-loading status ends an active pull, even an unknown type that the switch then
        // rejects. Example: type 3 during a pull calls refreshComplete, then shows the network
        // error view.
        if (ptrFrameLayout.isRefreshing() &&
                type != TYPE_LOADING) {
            ptrFrameLayout.refreshComplete();
        }

        switch (type) {
            case TYPE_LOADING: {
                // A reload over data already on screen shows no cover and keeps the old content
                // visible. Only an empty list or scroll view gets the loading view.
                if (isCurrentContentEmpty()) {
                    // The default builder returns null here, which makes showRefreshCoverView fall
                    // back to the spinner.
                    View view = builder.buildInflateLoading(inflater, coverParent);
                    showRefreshCoverView(coverParent, view);
                }
                break;
            }

            case TYPE_FINISH_OK: {
                hideRefreshCover();
                break;
            }

            case TYPE_FINISH_EMPTY: {
                View view = builder.buildInflateEmpty(inflater, coverParent);
                showRefreshCoverView(coverParent, view);
                break;
            }

            case TYPE_FINISH_NETWORK_ERROR: {
                View view = builder.buildInflateNetworkError(inflater, coverParent);
                showRefreshCoverView(coverParent, view);
                break;
            }
            case TYPE_FINISH_SERVER_ERROR: {
                View view = builder.buildInflateServerError(inflater, coverParent);
                showRefreshCoverView(coverParent, view);
                break;
            }

            default:
                new IllegalArgumentException("unknown status type:" + type).printStackTrace();
                break;
        }
    }

    // Replaces whatever the cover held; a null view from the builder yields the standard spinner
    // instead.
    private void showRefreshCoverView(ViewGroup cover, View view) {
        cover.removeAllViews();
        if (view != null) {
            cover.addView(view);
        } else {
            onCreateCoverLoading(cover);
        }

        if (cover.getVisibility() != View.VISIBLE) {
            cover.setVisibility(View.VISIBLE);
        }
    }

    // A RecyclerView takes precedence: it is empty when it has no adapter or zero items. Otherwise
    // the scroll view's first child decides. A ViewGroup counts as empty until it has children,
    // and any other view counts as content. With neither widget, or with no fragment, the result
    // is empty.
    private boolean isCurrentContentEmpty() {
        boolean isEmpty = true;
        Ui2ContentView ui2ContentView = getUi2ContentView();
        if (ui2ContentView == null) {
            return isEmpty;
        }

        RecyclerView recyclerView = ui2ContentView.getRecyclerView();
        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            isEmpty = (adapter == null || adapter.getItemCount() <= 0);
        } else {
            NestedScrollView scrollView = ui2ContentView.getScrollView();
            if (scrollView != null) {
                if (scrollView.getChildCount() > 0) {
                    View view = scrollView.getChildAt(0);
                    if (view instanceof ViewGroup) {
                        ViewGroup viewGroup = (ViewGroup) view;
                        if (viewGroup.getChildCount() > 0) {
                            isEmpty = false;
                        }
                    } else {
                        if (view != null) {
                            isEmpty = false;
                        }
                    }
                }
            }
        }
        return isEmpty;
    }

    // Supplies no loading view, so the spinner is used, and fixed layouts for the empty, server
    // error and network error states.
    public static class Ui2HandlerBuilderDefault implements Ui2HandlerBuilder {
        @Override
        public View buildInflateLoading(LayoutInflater inflater, ViewGroup parent) {
            return null;
        }

        @Override
        public View buildInflateEmpty(LayoutInflater inflater, ViewGroup parent) {
            return inflater.inflate(R.layout.empty_view, parent, false);
        }

        @Override
        public View buildInflateServerError(LayoutInflater inflater, ViewGroup parent) {
            return inflater.inflate(R.layout.server_error_view, parent, false);
        }

        @Override
        public View buildInflateNetworkError(LayoutInflater inflater, ViewGroup parent) {
            return inflater.inflate(R.layout.ui2_network_error, parent, false);
        }
    }

    // Each method must return a view that is not yet attached, since it is added to the cover.
    // Returning null makes finishRefresh show the loading spinner for that state.
    public interface Ui2HandlerBuilder {
        View buildInflateLoading(LayoutInflater inflater, ViewGroup parent);
        View buildInflateEmpty(LayoutInflater inflater, ViewGroup parent);
        View buildInflateServerError(LayoutInflater inflater, ViewGroup parent);
        View buildInflateNetworkError(LayoutInflater inflater, ViewGroup parent);
    }

}
