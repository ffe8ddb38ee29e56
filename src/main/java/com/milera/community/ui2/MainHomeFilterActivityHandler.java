/*
 * Loads the home filters off the main thread and shows them as rows the user can toggle in the
 * content view's scroll view. On submit it writes the pending choices back to the shared filters,
 * notifies the data manager and finishes the activity with RESULT_OK. The constructor and
 * pull-to-refresh both go through reset, which starts a new load. That load maps each filter into
 * a FilterItem on the io scheduler, then builds the UI on the main thread. FilterItem keeps a
 * tentative selection apart from its filter, so toggles take effect only when submit calls save.
 */
package com.milera.community.ui2;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milera.inkstone.util.ViewUtil;
import com.milera.base.lang.Objects;
import com.milera.base.ui2.Ui2ContentView;
import com.milera.base.ui2.Ui2ContentViewHandlerDefault;
import com.milera.community.R;
import com.milera.community.ui2.data.HomeFilterDataManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * @see Ui2ContentView
 */
public class MainHomeFilterActivityHandler extends Ui2ContentViewHandlerDefault {

    /**
     * Registers the refresh listener before the first reset, so a pull-to-refresh rebuilds the
     * list from the data manager the same way the initial load does.
     */
    public MainHomeFilterActivityHandler(@NonNull Ui2ContentView ui2ContentView, @Nullable Bundle savedInstanceState) {
        super(ui2ContentView, savedInstanceState);

        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reset();
            }
        });

        reset();
    }

    private void reset() {
        // Clears the held subscription before creating the next one, so only the newest load is
        // kept by the handler.
        setSubscription(null);

        // The emitted "1" is ignored by the map; it only serves to run the filter lookup once on
        // the io scheduler.
        final Subscription subscription = Observable
                .just("1")
                .map(new Func1<String, List<FilterItem>>() {
                    @Override
                    public List<FilterItem> call(String s) {
                        ArrayList<HomeFilterDataManager.HomeFilter> items = HomeFilterDataManager.getInstance().getFilters();

                        List<FilterItem> filterItems = new ArrayList<>();
                        // When the manager has no filters the result is an empty list, which later
                        // leaves the scroll view with no content at all.
                        if (!Objects.isEmpty(items)) {
                            for (HomeFilterDataManager.HomeFilter item : items) {
                                filterItems.add(new FilterItem(item));
                            }
                        }

                        return filterItems;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<FilterItem>>() {
                    @Override
                    public void call(List<FilterItem> filterItems) {
                        initUi(filterItems);
                    }
                });

        setSubscription(subscription);
    }

    private void initUi(List<FilterItem> filterItems) {
        // The result arrives asynchronously, so this returns before touching any view once the
        // handler is no longer available.
        if (!isAvailable()) {
            return;
        }

        // The cover is hidden and the refresh ended before the view lookups, so a missing content
        // view or scroll view still leaves the screen out of its loading state.
        hideInitCover();
        finishRefresh(1);

        Ui2ContentView ui2ContentView = getUi2ContentView();
        if (ui2ContentView == null) {
            return;
        }
        NestedScrollView contentView = ui2ContentView.getScrollView();
        if (contentView == null) {
            return;
        }

        inflateAndBindFilters(contentView, filterItems);
    }

    private void inflateAndBindFilters(NestedScrollView contentView, final List<FilterItem> filterItems) {
        // Removing existing children first makes a refresh replace the previous rows instead of
        // stacking a second copy below them.
        contentView.removeAllViews();
        if (Objects.isEmpty(filterItems)) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(contentView.getContext());
        // Inflated with attachToRoot false and added only at the end, after every row and both
        // kinds of listener are bound.
        View scrollContent = inflater.inflate(R.layout.main_home_filter_activity_scroll_content, contentView, false);

        LinearLayout itemsContainer = (LinearLayout) ViewUtil.findViewByID(scrollContent, R.id.items_container);
        for (final FilterItem item : filterItems) {
            final TextView textView = (TextView) inflater.inflate(R.layout.main_home_filter_activity_item, itemsContainer, false);
            updateSelectedDrawable(textView, item.isSelectedTmp());

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling changes only the item's tentative flag; the underlying filter stays
                    // as it was until submit.
                    item.setSelectedTmp(!item.isSelectedTmp());

                    updateSelectedDrawable(textView, item.isSelectedTmp());
                }
            });

            textView.setText(item.getName());
            itemsContainer.addView(textView);
        }

        View submit = ViewUtil.findViewByID(scrollContent, R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every item is saved, including untouched ones, which simply write back the value
                // they were loaded with.
                for (FilterItem item : filterItems) {
                    item.save();
                }
                // Notified once, after all items are saved, so observers see the complete new
                // selection.
                HomeFilterDataManager.getInstance().notifyDataSetChanged();

                finishSelected();
            }
        });
        contentView.addView(scrollContent);
    }

    /**
     * A selected row shows ic_ok in the right-hand (end) slot; an unselected row has all four
     * compound drawables cleared.
     */
    private void updateSelectedDrawable(TextView textView, boolean selected) {
        if (selected) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ok, 0);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * If the activity is already gone, the saved selections still stand but no result is set.
     */
    private void finishSelected() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /**
     * Wraps one filter with a pending selection that starts from the filter's own flag and is
     * copied back only by save.
     */
    private static class FilterItem {
        private final HomeFilterDataManager.HomeFilter mHomeFilter;
        private boolean mSelectedTmp;

        private FilterItem(HomeFilterDataManager.HomeFilter homeFilter) {
            mHomeFilter = homeFilter;
            mSelectedTmp = homeFilter.selected;
        }

        public int getId() {
            return mHomeFilter.id;
        }

        public String getName() {
            return mHomeFilter.name;
        }

        public boolean isSelectedTmp() {
            return mSelectedTmp;
        }

        public void setSelectedTmp(boolean selectedTmp) {
            mSelectedTmp = selectedTmp;
        }

        public void save() {
            mHomeFilter.selected = mSelectedTmp;
        }
    }

}
