/*
 * Loads a parent feed category off the main thread and lists its second-level categories as
 * tappable rows, marking the current selection with a check icon. The constructor reads the
 * arguments, which the activity copies from its intent, and then calls reset(); pull-to-refresh
 * calls reset() again. reset() computes the category on an io thread and hands it to initUi on the
 * main thread, which rebuilds the scroll content. Tapping a row returns that category's three type
 * values to the caller as an OK result and finishes the activity.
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
import com.milera.community.ui2.data.FeedCategoryManager;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FeedCategorySubSelectorActivityHandler extends Ui2ContentViewHandlerDefault {

    /**
     * The activity also reads this key to set its bar title.
     */
    static final String EXTRA_PARENT_CATE_NAME = "parent_cate_name";

    static final String EXTRA_PARENT_CATE_FEED_TYPE = "parent_cate_feed_type";

    static final String EXTRA_PARENT_CATE_TYPE = "parent_cate_type";

    /**
     * The value -1 stands for no selection, both here and when readParams finds no "feed_type"
     * key.
     */
    private int mSelectedFeedType = -1;

    /**
     * Stays 0 when the arguments bundle is null, unlike the fields set to -1.
     */
    private int mSelectedCateType;

    private int mSelectedChildCateType;

    private String mParentCateName;

    private int mParentCateFeedType = -1;

    private int mParentCateType = -1;

    public FeedCategorySubSelectorActivityHandler(@NonNull Ui2ContentView ui2ContentView, @Nullable Bundle savedInstanceState){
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

    private void readParams(Bundle params){
        if(params != null){
            mSelectedFeedType = params.getInt("feed_type", -1);
            mSelectedCateType = params.getInt("cate_type", -1);
            mSelectedChildCateType = params.getInt("child_cate_type", -1);
            mParentCateName = params.getString(EXTRA_PARENT_CATE_NAME);
            mParentCateFeedType = params.getInt(EXTRA_PARENT_CATE_FEED_TYPE, -1);
            mParentCateType = params.getInt(EXTRA_PARENT_CATE_TYPE, -1);
        }
    }

    private void reset(){
        setSubscription(null);
        // The emitted string is ignored; it only starts the chain, so that map runs on the io
        // scheduler given by subscribeOn.
        Subscription subscription = Observable.just("1").map(new Func1<String, Data>() {
            @Override
            public Data call(String s) {
                Data data = new Data();
                FeedCategoryManager categoryManager = FeedCategoryManager.getInstance();
                data.parentCategory = categoryManager.getCategory(mParentCateFeedType, mParentCateType, 0);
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
        // The new subscription is stored after the stored one was cleared at the start of reset.
        setSubscription(subscription);
    }

    private void initUi(Data data){
        // The result arrives asynchronously, so the handler may no longer be available when it
        // lands.
        if(!isAvailable()){
            return;
        }
        hideInitCover();
        finishRefresh(1);
        Ui2ContentView content = getUi2ContentView();
        if(content == null){
            return;
        }
        NestedScrollView svContent = content.getScrollView();
        if(svContent == null){
            return;
        }
        inflateAndBindData(svContent, data);
    }

    private void inflateAndBindData(NestedScrollView svContent, Data data){
        // Old rows are removed first, so a refresh does not stack a second copy; with null data
        // the view is left empty.
        svContent.removeAllViews();
        if(data == null){
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(svContent.getContext());
        View contentView = inflater.inflate(R.layout.feed_category_sub_selector_activity_scroll_content, svContent, false);
        LinearLayout llCategories = (LinearLayout) ViewUtil.findViewByID(contentView, R.id.categories);
        // With no parent category or no second-level entries, the empty container is still added
        // below.
        if(data.parentCategory != null && !Objects.isEmpty(data.parentCategory.secondCateArray)){
            for(final FeedCategory category : data.parentCategory.secondCateArray){
                TextView tvItem = (TextView) inflater.inflate(R.layout.ui2_simple_text_item, llCategories, false);
                tvItem.setText(category.cateName);
                updateSelectedDrawable(tvItem, category);
                llCategories.addView(tvItem);
            }
        }
        svContent.addView(contentView);
    }

    private void updateSelectedDrawable(TextView tvItem, final FeedCategory category){
        // All three values must match. For example, a selection of (2, 5, -1) marks only the
        // category with feedType 2, cateType 5 and childCateType -1.
        if(mSelectedFeedType == category.feedType && mSelectedCateType == category.cateType
                && mSelectedChildCateType == category.childCateType){
            // The third argument is the right-hand slot, so the check icon sits after the text.
            tvItem.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ok, 0);
        } else {
            tvItem.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        tvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSelected(category.feedType, category.cateType, category.childCateType);
            }
        });
    }

    /**
     * Uses the same extra keys that readParams reads, so a caller can pass the result back as the
     * selection when it launches the picker again.
     */
    private void finishSelected(int feedType, int cateType, int childCateType){
        Activity activity = getActivity();
        // With no activity there is nothing to set a result on or to finish, so the tap is
        // ignored.
        if(activity == null){
            return;
        }
        Intent data = new Intent();
        data.putExtra("feed_type", feedType);
        data.putExtra("cate_type", cateType);
        data.putExtra("child_cate_type", childCateType);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /**
     * Carries the loaded parent category from the io thread to initUi.
     */
    private static class Data {
        FeedCategory parentCategory;
    }

}
