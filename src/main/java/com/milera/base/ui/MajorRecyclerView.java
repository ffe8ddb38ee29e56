/*
 * Wraps a layout subtree that holds a RecyclerView, a pull-to-refresh container and a tip panel,
 * and drives all three from one loading-state value. Callers set a refresh listener, fill the list
 * through getRecyclerView, and report each load phase with setLoadingType. That call picks one of
 * two feedback modes. When the list already has items, or a pull is in progress, the covering tip
 * panel is hidden and the light panel may show a toast. Otherwise the tip panel covers the list
 * with a loading, empty or error view and pulling is turned off. RefreshLayout hides which of two
 * refresh widget types the layout uses.
 */
package com.milera.base.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.util.ContextUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.R;
import com.milera.base.app.BaseActivity;
import com.milera.base.app.BaseFragment;
import com.milera.base.util.RedirectUtil;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 一个带有刷新能力的 RecyclerView
 */
public class MajorRecyclerView {

    /**
     * Values for setLoadingType: 1 marks a load in progress, 2 to 5 mark how it finished. Any
     * other value takes the default branches and ends in an IllegalArgumentException from
     * TipPanel.
     */
    public static final int LOADING_TYPE_REFRESH = 1;
    public static final int LOADING_TYPE_FINISH_OK = 2;
    public static final int LOADING_TYPE_FINISH_EMPTY = 3;
    public static final int LOADING_TYPE_FINISH_NETWORK_ERROR = 4;
    public static final int LOADING_TYPE_FINISH_SERVER_ERROR = 5;

    private static final String TAG = "MajorRecyclerView";
    /**
     * Every constructor looks up this id. The views below it must include recycler_view,
     * refresh_layout and tip_panel, because init and the inner classes resolve them from this
     * root.
     */
    private static final int rootId = R.id.major_recycler_view;

    private View view;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private TipPanel tipPanel;
    private WeakTipPanel weakTipPanel;
    
    public MajorRecyclerView(BaseActivity activity) {
        init(activity.findViewByID(rootId));
    }

    public MajorRecyclerView(BaseFragment fragment) {
        init(fragment.findViewByID(rootId));
    }

    /**
     * Searches for the root id inside the given view, for layouts that are not attached to a
     * BaseActivity or BaseFragment.
     */
    public MajorRecyclerView(View view) {
        init(ViewUtil.findViewByID(view, rootId));
    }

    public void setViewBackground(int color) {
        ViewUtil.setBackgroundColorWidthPadding(view, color);
    }

    /**
     * view must be assigned first. The RefreshLayout and TipPanel constructors resolve their
     * children through findViewByID(int), which searches under this.view.
     */
    private void init(View view) {
        this.view = view;
        this.refreshLayout = new RefreshLayout();
        this.recyclerView = findViewByID(R.id.recycler_view);
        // The single-argument LinearLayoutManager constructor gives a vertical list; callers can
        // replace it through getRecyclerView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        this.recyclerView.setLayoutManager(layoutManager);
        this.weakTipPanel = new WeakTipPanel();
        this.tipPanel = new TipPanel();
    }

    /**
     * Shows the refresh indicator from code. With a PtrFrameLayout this goes through autoRefresh,
     * with a SwipeRefreshLayout through setRefreshing(true).
     */
    public void forceShowRefresh() {
        AxxLog.d(TAG + " forceShowRefresh");
        refreshLayout.setRefreshing(true);
    }

    public void setRefreshEnable(boolean enable) {
        refreshLayout.setRefreshEnable(enable);
    }

    public void setLoadingType(int loadingType) {
        setLoadingType(loadingType, null);
    }

    /**
     * @param loadingType 要显示的加载类型
     * @param builder 自定义加载类型面板构建器, 传 null 表示使用默认构建器
     */
    public void setLoadingType(int loadingType, TipPanelInflateBuilder builder) {
        // Pulling is re-enabled first, so a covering panel from an earlier call does not leave it
        // off. It is turned off again below only if the tip panel ends up visible.
        if (!refreshLayout.isRefreshEnable()) {
            refreshLayout.setRefreshEnable(true);
        }
        // The builder is replaced on every call, so passing null returns to the default views
        // instead of keeping an earlier custom builder.
        tipPanel.setTipPanelInflateBuilder(builder);
        // For example, FINISH_NETWORK_ERROR with 3 items in the adapter takes the light path (hide
        // the tip panel, show a toast). With an empty or missing adapter it takes the full path:
        // the network error view covers the list and pulling is disabled.
        if (setLoadingTypeWeak(loadingType)) {
            tipPanel.hide();
            weakTipPanel.setLoadingType(loadingType);
        } else {
            weakTipPanel.hide();
            tipPanel.setLoadingType(loadingType);
            if (!tipPanel.isHide()) {
                refreshLayout.setRefreshEnable(false);
            }
        }
    }

    /**
     * Returns true when the light path should be used. As a side effect it stops the refresh
     * indicator for every finish type, even when it returns false. REFRESH stays light while a
     * pull is already showing its indicator or the list has items. FINISH_OK is always light. The
     * other finish types are light only when the adapter has at least one item.
     */
    private boolean setLoadingTypeWeak(int loadingType) {
        switch (loadingType) {
            case LOADING_TYPE_REFRESH:
                if (refreshLayout.isRefreshing()) {
                    return true;
                }
                RecyclerView.Adapter adapterRefresh = recyclerView.getAdapter();
                if (adapterRefresh != null && adapterRefresh.getItemCount() > 0) {
                    return true;
                }
                return false;
            case LOADING_TYPE_FINISH_OK:
                refreshLayout.setRefreshing(false);
                return true;
            case LOADING_TYPE_FINISH_EMPTY:
                refreshLayout.setRefreshing(false);
                RecyclerView.Adapter adapterEmpty = recyclerView.getAdapter();
                if (adapterEmpty != null && adapterEmpty.getItemCount() > 0) {
                    return true;
                }
                return false;
            case LOADING_TYPE_FINISH_NETWORK_ERROR:
                refreshLayout.setRefreshing(false);
                RecyclerView.Adapter adapterNetwork = recyclerView.getAdapter();
                if (adapterNetwork != null && adapterNetwork.getItemCount() > 0) {
                    return true;
                }
                return false;
            case LOADING_TYPE_FINISH_SERVER_ERROR:
                refreshLayout.setRefreshing(false);
                RecyclerView.Adapter adapterServer = recyclerView.getAdapter();
                if (adapterServer != null && adapterServer.getItemCount() > 0) {
                    return true;
                }
                return false;
            default:
                // Unknown types go to the full path, where TipPanel.setLoadingType throws. By that
                // point the light panel has been hidden and the builder already set.
                return false;
        }
    }

    /**
     * The same SwipeRefreshLayout listener type is used for both widget types; RefreshLayout
     * adapts it for PtrFrameLayout.
     */
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        refreshLayout.setOnRefreshListener(listener);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public static <T extends View> T findViewByID(View view, int id) {
        return ViewUtil.findViewByID(view, id);
    }

    /**
     * Searches only under the root found by the constructor, not under the whole activity or
     * fragment.
     */
    public <T extends View> T findViewByID(int id) {
        return ViewUtil.findViewByID(view, id);
    }

    /**
     * 加载方式文案面板填充构建器
     */
    public interface TipPanelInflateBuilder {

        /**
         * Each method returns the view that TipPanel places in tip_layout. The default builder
         * inflates with attachToRoot false, because replaceTipLayout adds the view itself.
         */
        View buildInflateLoading(ViewGroup parent, TipPanel panel);
        View buildInflateEmpty(ViewGroup parent, TipPanel panel);
        View buildInflateServerError(ViewGroup parent, TipPanel panel);
        View buildInflateNetworkError(ViewGroup parent, TipPanel panel);

    }

    /**
     * Used whenever setLoadingType receives a null builder.
     */
    public static class DefaultTipPanelInflateBuilder implements TipPanelInflateBuilder {
        @Override
        public View buildInflateLoading(ViewGroup parent, TipPanel panel) {
            View view = panel.getLayoutInflater().inflate(R.layout.loading_view, parent, false);
            ImageView rotateLoading = ViewUtil.findViewByID(view, R.id.loading);
            // The spinner starts as soon as the view is built, so it is already turning when it
            // appears.
            Animation animation = AnimationUtils.loadAnimation(ContextUtil.get(), R.anim.rotate_forever);
            rotateLoading.startAnimation(animation);
            return view;
        }

        @Override
        public View buildInflateEmpty(ViewGroup parent, TipPanel panel) {
            return panel.getLayoutInflater().inflate(R.layout.empty_view, parent, false);
        }

        @Override
        public View buildInflateServerError(ViewGroup parent, TipPanel panel) {
            return panel.getLayoutInflater().inflate(R.layout.server_error_view, parent, false);
        }

        @Override
        public View buildInflateNetworkError(ViewGroup parent, TipPanel panel) {
            // The settings label in the network error view sends the user to the system network
            // settings through RedirectUtil.
            View view = panel.getLayoutInflater().inflate(R.layout.network_error_view, parent, false);
            TextView networkErrorSettings = ViewUtil.findViewByID(view, R.id.network_error_settings);
            networkErrorSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RedirectUtil.redirectToNetworkSettings();
                }
            });
            return view;
        }
    }

    /**
     * Covers the list area with one state view at a time. Its field initializers resolve tip_panel
     * and tip_layout from the outer root, so it can only be built after init has assigned view.
     */
    public class TipPanel {

        private final View view = findViewByID(R.id.tip_panel);
        private final LayoutInflater inflater = LayoutInflater.from(view.getContext());
        private ViewGroup tipLayout = ViewUtil.findViewByID(view, R.id.tip_layout);
        /**
         * Null until the outer setLoadingType assigns it. That method assigns it before every call
         * it makes to setLoadingType here.
         */
        private TipPanelInflateBuilder tipPanelInflateBuilder;

        public LayoutInflater getLayoutInflater() {
            return inflater;
        }

        private void setTipPanelInflateBuilder(TipPanelInflateBuilder listener) {
            this.tipPanelInflateBuilder = listener == null ? new DefaultTipPanelInflateBuilder() : listener;
        }

        /**
         * Removes the previous child first, so tip_layout holds exactly one state view.
         */
        private void replaceTipLayout(View tipLayout) {
            this.tipLayout.removeAllViews();
            this.tipLayout.addView(tipLayout);
        }

        /**
         * Children are removed as well as hidden, so the next visible state inflates a fresh view.
         */
        private void hide() {
            view.setVisibility(View.GONE);
            tipLayout.removeAllViews();
        }

        public boolean isHide() {
            // Treats both INVISIBLE and GONE as hidden.
            return view.getVisibility() != View.VISIBLE;
        }

        /**
         * Every type except FINISH_OK makes both the panel and tip_layout visible and inflates a
         * new view from the builder. FINISH_OK only hides.
         */
        public void setLoadingType(int loadingType) {
            switch (loadingType) {
                case LOADING_TYPE_REFRESH:
                    view.setVisibility(View.VISIBLE);
                    tipLayout.setVisibility(View.VISIBLE);
                    replaceTipLayout(tipPanelInflateBuilder.buildInflateLoading(tipLayout, this));
                    break;
                case LOADING_TYPE_FINISH_OK:
                    hide();
                    break;
                case LOADING_TYPE_FINISH_EMPTY:
                    view.setVisibility(View.VISIBLE);
                    tipLayout.setVisibility(View.VISIBLE);
                    replaceTipLayout(tipPanelInflateBuilder.buildInflateEmpty(tipLayout, this));
                    break;
                case LOADING_TYPE_FINISH_NETWORK_ERROR:
                    view.setVisibility(View.VISIBLE);
                    tipLayout.setVisibility(View.VISIBLE);
                    replaceTipLayout(tipPanelInflateBuilder.buildInflateNetworkError(tipLayout, this));
                    break;
                case LOADING_TYPE_FINISH_SERVER_ERROR:
                    view.setVisibility(View.VISIBLE);
                    tipLayout.setVisibility(View.VISIBLE);
                    replaceTipLayout(tipPanelInflateBuilder.buildInflateServerError(tipLayout, this));
                    break;
                default:
                    throw new IllegalArgumentException("unknown loadingType :" + loadingType);
            }
        }
    }

    /**
     * Light feedback used when the list already has content. Only the two error types do anything:
     * each shows a toast. REFRESH, FINISH_OK and FINISH_EMPTY call hide, which has an empty body.
     */
    @Deprecated
    private class WeakTipPanel {
        public WeakTipPanel() {
            super();
        }

        private void hide() {
            // DO NOTHING
        }

        /**
         * The text is converted with String.valueOf, so a null tip becomes the text "null".
         */
        private void showTip(CharSequence tip) {
            ToastUtil.show(String.valueOf(tip));
        }

        public void setLoadingType(int loadingType) {
            switch (loadingType) {
                case LOADING_TYPE_REFRESH:
                    hide();
                    break;
                case LOADING_TYPE_FINISH_OK:
                    hide();
                    break;
                case LOADING_TYPE_FINISH_EMPTY:
                    hide();
                    break;
                case LOADING_TYPE_FINISH_NETWORK_ERROR:
                    showTip("网络错误，请检查网络设置");
                    break;
                case LOADING_TYPE_FINISH_SERVER_ERROR:
                    showTip("服务器忙，请稍后再试");
                    break;
                default:
                    throw new IllegalArgumentException("unknown loadingType :" + loadingType);
            }
        }
    }

    /**
     * Wraps whichever widget type refresh_layout turns out to be. If it is neither, every setter
     * does nothing and both queries return false.
     */
    private class RefreshLayout {
        private PtrFrameLayout ptrFrameLayout;
        private SwipeRefreshLayout swipeRefreshLayout;

        public RefreshLayout() {
            View refreshView = findViewByID(R.id.refresh_layout);
            if (refreshView instanceof PtrFrameLayout) {
                ptrFrameLayout = (PtrFrameLayout) refreshView;
                // The classic header is registered both as the header view and as a UI handler, so
                // it follows pull progress and refresh state.
                PtrClassicDefaultHeader ptrClassicHeader = new PtrClassicDefaultHeader(refreshView.getContext());
                ptrFrameLayout.setHeaderView(ptrClassicHeader);
                ptrFrameLayout.addPtrUIHandler(ptrClassicHeader);
                // Stops a horizontal drag from starting a pull.
                ptrFrameLayout.disableWhenHorizontalMove(true);
            } else if (refreshView instanceof SwipeRefreshLayout) {
                swipeRefreshLayout = (SwipeRefreshLayout) refreshView;
            }
        }

        /**
         * PtrFrameLayout has no single setter: true triggers autoRefresh, and false completes the
         * current refresh.
         */
        public void setRefreshing(boolean refreshing) {
            if (ptrFrameLayout != null) {
                if (refreshing) {
                    ptrFrameLayout.autoRefresh(true);
                } else {
                    ptrFrameLayout.refreshComplete();
                }
            } else if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        }

        public void setRefreshEnable(boolean enable) {
            if (ptrFrameLayout != null) {
                ptrFrameLayout.setEnabled(enable);
            } else if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setEnabled(enable);
            }
        }

        public boolean isRefreshEnable() {
            return ptrFrameLayout != null ? ptrFrameLayout.isEnabled()
                    : swipeRefreshLayout != null ? swipeRefreshLayout.isEnabled()
                    : false;
        }

        public boolean isRefreshing() {
            return ptrFrameLayout != null ? ptrFrameLayout.isRefreshing()
                    : swipeRefreshLayout != null ? swipeRefreshLayout.isRefreshing()
                    : false;
        }

        /**
         * Adapts the SwipeRefreshLayout listener for PtrFrameLayout, whose handler also decides
         * whether a pull may start.
         */
        public void setOnRefreshListener(final SwipeRefreshLayout.OnRefreshListener listener) {
            if (ptrFrameLayout != null) {
                ptrFrameLayout.setPtrHandler(new PtrHandler() {
                    @Override
                    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                        // Uses the library's default content check to decide whether a pull may
                        // start.
                        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                    }

                    @Override
                    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                        listener.onRefresh();
                    }
                });
            } else if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setOnRefreshListener(listener);
            }
        }
    }
}
