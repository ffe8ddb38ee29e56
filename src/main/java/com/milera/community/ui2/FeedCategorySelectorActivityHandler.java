/*
 * Drives the category picker's content. It reads the current selection from the fragment
 * arguments, loads history, work and article categories on an IO thread, and builds the scroll
 * content on the main thread. Each row either ends the picker with its three ids or opens a
 * sub-category picker for a result, and that answer goes through the same finish path. Finishing
 * records the choice in history and returns it under the same keys readParams reads.
 * Pull-to-refresh reruns the whole load.
 */
package com.milera.community.ui2;

import android.app.Activity;
import android.content.Intent;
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
import com.milera.community.ui2.data.FeedCategory;
import com.milera.community.ui2.data.FeedCategoryHistoryManager;
import com.milera.community.ui2.data.FeedCategoryManager;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FeedCategorySelectorActivityHandler extends Ui2ContentViewHandlerDefault {

    private static final int REQUEST_CODE_SUB_CATEGORY = 1;

    /**
     * This selection triple is compared against every row; each value becomes -1 when its key is
     * absent from a non-null arguments bundle.
     */
    private int mSelectedFeedType = -1;
    private int mSelectedCateType;
    private int mSelectedChildCateType;

    public FeedCategorySelectorActivityHandler(@NonNull Ui2ContentView ui2ContentView, @Nullable Bundle savedInstanceState) {
        super(ui2ContentView, savedInstanceState);

        // The arguments hold the activity's intent extras, which FeedCategorySelectorActivity
        // copies in.
        readParams(ui2ContentView.getArguments());

        {
            setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    reset();
                }
            });
        }

        // The first load starts from the constructor, and each refresh repeats the same work.
        reset();
    }

    private void readParams(Bundle bundle) {
        if (bundle != null) {
            mSelectedFeedType = bundle.getInt("feed_type", -1);
            mSelectedCateType = bundle.getInt("cate_type", -1);
            mSelectedChildCateType = bundle.getInt("child_cate_type", -1);
        }
    }

    private void reset() {
        // Passing null first drops the handler's hold on any earlier load before the new
        // subscription is stored.
        setSubscription(null);

        // The single value only triggers the chain: the map step runs on the IO scheduler because
        // of subscribeOn, and initUi runs on the main thread because of observeOn.
        Subscription subscription = Observable
                .just("1")
                .map(new Func1<String, Data>() {
                    @Override
                    public Data call(String s) {
                        Data data = new Data();
                        FeedCategoryManager manager = FeedCategoryManager.getInstance();
                        FeedCategoryHistoryManager historyManager = FeedCategoryHistoryManager.getInstance();
                        data.histories = manager.filter(historyManager.getHistory());
                        data.articleCategories = manager.getAllArticleCategory();
                        data.workCategories = manager.getAllWorkCategory();
                        return data;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Data>() {
                    @Override
                    public void call(Data data) {
                        initUi(data);
                    }
                });
        setSubscription(subscription);
    }

    private void initUi(Data data) {
        // Results that arrive while isAvailable is false are dropped.
        if (isAvailable()) {
            hideInitCover();
            finishRefresh(1);

            Ui2ContentView ui2ContentView = getUi2ContentView();
            if (ui2ContentView != null) {
                NestedScrollView scrollView = ui2ContentView.getScrollView();
                if (scrollView != null) {
                    inflateAndBindData(scrollView, data);
                }
            }
        }
    }

    /**
     * A plain holder passed from the IO thread to the main thread; each list may be null or empty,
     * and binding handles both.
     */
    private static class Data {
        List<FeedCategory> histories;
        List<FeedCategory> articleCategories;
        List<FeedCategory> workCategories;
    }

    private String getTrueNameForHistory(FeedCategory history) {
        // Only an entry with both sub ids at zero gets a fixed label, one for feedType 3 and
        // another for 8; every other entry, including other feed types, shows its stored cateName.
        if (history.cateType == 0 && history.childCateType == 0) {
            if (history.feedType == 3) {
                return "全部作品";
            } else if (history.feedType == 8) {
                return "全部文章";
            }
        }
        return history.cateName;
    }

    private void inflateAndBindData(NestedScrollView scrollView,
                                    Data data) {
        // The view is cleared first because a refresh binds again into the same scroll view; null
        // data leaves it empty.
        scrollView.removeAllViews();
        if (data != null) {
            final LayoutInflater inflater = LayoutInflater.from(scrollView.getContext());

            final View view = inflater.inflate(R.layout.feed_category_selector_activity_scroll_content, scrollView, false);
            View historyTitle = ViewUtil.findViewByID(view, R.id.histories_title);
            LinearLayout histories = (LinearLayout) ViewUtil.findViewByID(view, R.id.histories);
            final View tabWork = ViewUtil.findViewByID(view, R.id.tab_category_work);
            final View tabArticle = ViewUtil.findViewByID(view, R.id.tab_category_article);
            View categories = ViewUtil.findViewByID(view, R.id.categories);
            final LinearLayout categoriesWork = (LinearLayout) ViewUtil.findViewByID(categories, R.id.categories_work);
            final LinearLayout categoriesArticle = (LinearLayout) ViewUtil.findViewByID(categories, R.id.categories_article);

            // The history header and list are hidden together when there is no history.
            if (Objects.isEmpty(data.histories)) {
                historyTitle.setVisibility(View.GONE);
                histories.setVisibility(View.GONE);
            } else {
                historyTitle.setVisibility(View.VISIBLE);
                histories.setVisibility(View.VISIBLE);
                for (final FeedCategory item : data.histories) {
                    TextView textView = (TextView) inflater.inflate(R.layout.ui2_simple_text_item, histories, false);
                    textView.setText(getTrueNameForHistory(item));
                    // History rows pass true, so a matching row gets the check mark and finishes
                    // directly even if it has sub-categories.
                    updateSelectedDrawable(textView, item, true);
                    histories.addView(textView);
                }
            }

            // The work tab is selected on every bind, so a refresh returns to it even if the
            // article tab was open.
            tabWork.setSelected(true);
            tabArticle.setSelected(false);
            categoriesWork.setVisibility(View.VISIBLE);
            categoriesArticle.setVisibility(View.GONE);

            // The two tab handlers mirror each other, swapping the selected tab and which list is
            // visible.
            tabWork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tabWork.setSelected(true);
                    tabArticle.setSelected(false);
                    categoriesWork.setVisibility(View.VISIBLE);
                    categoriesArticle.setVisibility(View.GONE);
                }
            });
            tabArticle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tabWork.setSelected(false);
                    tabArticle.setSelected(true);
                    categoriesWork.setVisibility(View.GONE);
                    categoriesArticle.setVisibility(View.VISIBLE);
                }
            });

            if (!Objects.isEmpty(data.workCategories)) {
                for (final FeedCategory item : data.workCategories) {
                    TextView textView = (TextView) inflater.inflate(R.layout.ui2_simple_text_item, categoriesWork, false);
                    textView.setText(item.cateName);
                    updateSelectedDrawable(textView, item, false);
                    categoriesWork.addView(textView);
                }
            }

            if (!Objects.isEmpty(data.articleCategories)) {
                for (final FeedCategory item : data.articleCategories) {
                    TextView textView = (TextView) inflater.inflate(R.layout.ui2_simple_text_item, categoriesArticle, false);
                    textView.setText(item.cateName);
                    updateSelectedDrawable(textView, item, false);
                    categoriesArticle.addView(textView);
                }
            }

            scrollView.addView(view);
        }
    }

    private void updateSelectedDrawable(TextView textView,
                                        final FeedCategory item,
                                        boolean fastSelected) {
        // Example: with selection feed 3, cate 5, child 0, a work row with those ids but a
        // non-empty secondCateArray fails this test, passes the next one and gets an arrow. The
        // same ids in a history row take this branch instead. Rows that match nothing and have no
        // sub-categories fall to the plain branch, which also finishes with their ids.
        if (mSelectedFeedType == item.feedType
                && mSelectedCateType == item.cateType
                && mSelectedChildCateType == item.childCateType
                && (fastSelected || Objects.isEmpty(item.secondCateArray))) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ok, 0);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishSelected(item.feedType, item.cateType, item.childCateType);
                }
            });
        } else if (!fastSelected && !Objects.isEmpty(item.secondCateArray)) {
            // Only category rows with sub-categories open the second picker; history rows never
            // do.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCategorySubSelector(item);
                }
            });
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishSelected(item.feedType, item.cateType, item.childCateType);
                }
            });
        }
    }

    private void openCategorySubSelector(FeedCategory item) {
        Activity activity = getActivity();
        Ui2ContentView ui2ContentView = getUi2ContentView();
        if (activity != null && ui2ContentView != null) {
            Intent intent = new Intent(activity, FeedCategorySubSelectorActivity.class);
            // The arguments, which carry the current selection, are forwarded together with the
            // parent's name, feed type and cate type.
            Bundle args = ui2ContentView.getArguments();
            if (args != null) {
                intent.putExtras(args);
            }
            intent.putExtra("parent_cate_name", item.cateName);
            intent.putExtra("parent_cate_feed_type", item.feedType);
            intent.putExtra("parent_cate_type", item.cateType);
            // The sub-picker is started from the content view with this request code, and
            // onActivityResult acts only on that code.
            ui2ContentView.startActivityForResult(intent, REQUEST_CODE_SUB_CATEGORY);
        }
    }

    private void finishSelected(int feedType, int cateType, int childCateType) {
        // History is written before the activity check, so the choice is recorded even when no
        // activity is available to return it.
        FeedCategoryHistoryManager.getInstance()
                .addHistory(feedType, cateType, childCateType);

        Activity activity = getActivity();
        if (activity != null) {
            Intent data = new Intent();
            data.putExtra("feed_type", feedType);
            data.putExtra("cate_type", cateType);
            data.putExtra("child_cate_type", childCateType);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or empty result leaves this picker open. A successful one finishes with the
        // same steps as a direct tap, and any missing extra is passed on as -1.
        if (requestCode == REQUEST_CODE_SUB_CATEGORY && resultCode == Activity.RESULT_OK && data != null) {
            int feedType = data.getIntExtra("feed_type", -1);
            int cateType = data.getIntExtra("cate_type", -1);
            int childCateType = data.getIntExtra("child_cate_type", -1);
            finishSelected(feedType, cateType, childCateType);
        }
    }

}
