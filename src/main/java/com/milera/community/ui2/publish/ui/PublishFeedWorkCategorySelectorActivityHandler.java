/*
 * Builds the work-category picker inside a Ui2ContentView and reports the chosen cate_type and
 * child_cate_type back to the hosting activity. The constructor reads the currently selected pair
 * from the fragment arguments and calls reset. reset loads categories from FeedCategoryManager on
 * an IO thread and rebuilds the rows on the main thread; pull-to-refresh runs the same load again.
 * A row with subcategories opens PublishFeedWorkCategorySubSelectorActivity, and its OK result is
 * passed on unchanged through finishSelected, which sets RESULT_OK and finishes the activity.
 */
package com.milera.community.ui2.publish.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milera.base.lang.Objects;
import com.milera.base.ui2.Ui2ContentView;
import com.milera.base.ui2.Ui2ContentViewHandlerDefault;
import com.milera.community.R;
import com.milera.community.ui2.data.FeedCategory;
import com.milera.community.ui2.data.FeedCategoryManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PublishFeedWorkCategorySelectorActivityHandler extends Ui2ContentViewHandlerDefault {
    /**
     * Currently selected pair, -1 when a key is absent from the arguments; both stay 0 when there
     * are no arguments at all.
     */
    private int mSelectedCateType;
    private int mSelectedChildCateType;

    public PublishFeedWorkCategorySelectorActivityHandler(@NonNull Ui2ContentView ui2ContentView, @Nullable Bundle savedInstanceState) {
        super(ui2ContentView, savedInstanceState);
        readParams(ui2ContentView.getArguments());
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reset();
            }
        });
        reset();
    }

    private void readParams(Bundle arguments){
        if(arguments != null){
            mSelectedCateType = arguments.getInt("cate_type", -1);
            mSelectedChildCateType = arguments.getInt("child_cate_type", -1);
        }
    }

    private void reset() {
        // Clears the held subscription before starting a new load; the new subscription is stored
        // once subscribe returns.
        setSubscription(null);
        Subscription subscription = Observable.just("1").map(new Func1<String, Data>() {
            @Override
            public Data call(String s) {
                Data data = new Data();
                FeedCategoryManager feedCategoryManager = FeedCategoryManager.getInstance();
                ArrayList<FeedCategory> allWorkCategory = feedCategoryManager.getAllWorkCategory();
                // When the first category has a cateType of zero or less it is dropped, so types
                // [0, 3, 5] show only 3 and 5; otherwise the whole list is used as returned, even
                // if it is null.
                if (allWorkCategory != null && allWorkCategory.size() > 0) {
                    FeedCategory cate = allWorkCategory.get(0);
                    if (cate.cateType <= 0) {
                        data.workCategories = allWorkCategory.subList(1, allWorkCategory.size());
                    }
                }
                if (data.workCategories == null) {
                    data.workCategories = allWorkCategory;
                }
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

    private void initUi(Data data){
        if(isAvailable()) {
            hideInitCover();
            finishRefresh(1);
            Ui2ContentView ui2ContentView = getUi2ContentView();
            if(ui2ContentView != null) {
                NestedScrollView scrollView = ui2ContentView.getScrollView();
                if(scrollView != null) {
                    inflateAndBindData(scrollView, data);
                }
            }
        }
    }

    private void inflateAndBindData(NestedScrollView scrollView, Data data) {
        // Cleared first because each load rebuilds every row.
        scrollView.removeAllViews();
        if(data != null){
            LayoutInflater inflater = LayoutInflater.from(scrollView.getContext());
            ViewGroup root = (ViewGroup) inflater.inflate(R.layout.ui2_simple_x_divider_linear, scrollView, false);

            LinearLayout container = (LinearLayout) root.getChildAt(0);
            if(!Objects.isEmpty(data.workCategories)){
                for(final FeedCategory item : data.workCategories){
                    TextView textView = (TextView) inflater.inflate(R.layout.ui2_simple_text_item, container, false);
                    textView.setText(item.cateName);
                    // Rows are always built with selected false, so only a category that matches
                    // the selected pair and has no subcategories gets the check mark.
                    updateSelectedDrawable(textView, item, false);
                    container.addView(textView);
                }
            }
            scrollView.addView(root);
        }
    }

    /**
     * Chooses the row's end icon and click action. A matching pair with no subcategories, or any
     * match when selected is true, gets ic_ok and finishes with that pair. A row with
     * subcategories gets an arrow and opens the sub-selector. Any other row gets no icon and
     * finishes directly. For example, with selection 3/-1, a category 3/-1 that has subcategories
     * still shows the arrow.
     */
    private void updateSelectedDrawable(TextView textView, final FeedCategory item, boolean selected) {
        if(mSelectedCateType == item.cateType && mSelectedChildCateType == item.childCateType
                && (selected || Objects.isEmpty(item.secondCateArray))){
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ok, 0);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishSelected(item.cateType, item.childCateType);
                }
            });
        }else if(!selected && !Objects.isEmpty(item.secondCateArray)){
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCategorySubSelector(item);
                }
            });
        }else{
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishSelected(item.cateType, item.childCateType);
                }
            });
        }
    }

    private static final int REQUEST_CODE_SUB_CATEGORY = 1;
    private void openCategorySubSelector(FeedCategory item){
        Activity activity = getActivity();
        Ui2ContentView ui2ContentView = getUi2ContentView();
        if(activity != null && ui2ContentView != null){
            Intent intent = new Intent(activity, PublishFeedWorkCategorySubSelectorActivity.class);
            // Passes the fragment arguments, including the current selection, to the sub-selector,
            // plus the parent's name for its title and the parent's type.
            Bundle bundle = ui2ContentView.getArguments();
            if(bundle != null){
                intent.putExtras(bundle);
            }
            intent.putExtra("parent_cate_name", item.cateName);
            intent.putExtra("parent_cate_type", item.cateType);
            ui2ContentView.startActivityForResult(intent, REQUEST_CODE_SUB_CATEGORY);
        }
    }

    private void finishSelected(int cateType, int childCateType){
        Activity activity = getActivity();
        if(activity != null) {
            Intent data = new Intent();
            data.putExtra("cate_type", cateType);
            data.putExtra("child_cate_type", childCateType);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result keeps this list open; otherwise the sub-selector's pair is
        // returned as is, with -1 for any missing value.
        if(requestCode == REQUEST_CODE_SUB_CATEGORY){
            if(resultCode == Activity.RESULT_OK && data != null){
                int cateType = data.getIntExtra("cate_type", -1);
                int childCateType = data.getIntExtra("child_cate_type", -1);
                finishSelected(cateType, childCateType);
            }
        }
    }

    /**
     * Carries the category list from the background map step to the main-thread callback.
     */
    private static class Data{
        List<FeedCategory> workCategories;
    }
}
