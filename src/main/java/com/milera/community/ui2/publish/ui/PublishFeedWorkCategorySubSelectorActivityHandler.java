/*
 * Lets the user pick one subcategory under a given parent work category and hands the choice back
 * to the calling activity. The constructor reads the parent type and the current selection from
 * the content view's arguments, then reset loads the parent category from FeedCategoryManager on
 * an IO thread and passes it to initUi on the main thread. Pull-to-refresh runs the same load
 * again. initUi rebuilds the scroll view with one text row per usable subcategory and marks the
 * current selection. Tapping a row sets RESULT_OK with "cate_type" and "child_cate_type" extras
 * and finishes the activity.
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

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PublishFeedWorkCategorySubSelectorActivityHandler extends Ui2ContentViewHandlerDefault {

    /**
     * Argument keys for the parent category. The selection keys are plain string literals, and
     * readParams and finishSelected use the same ones, so a result can be passed back in as the
     * current selection.
     */
    static final String EXTRA_PARENT_CATE_NAME = "parent_cate_name";
    static final String EXTRA_PARENT_CATE_TYPE = "parent_cate_type";

    /**
     * -1 means no parent was given. It keeps that value when the arguments bundle is null, and the
     * value is still passed to getWorkCategory.
     */
    private int mParentCateType = -1;
    private String mParentCateName;

    /**
     * The current selection, used only to decide which row gets the mark. With no arguments these
     * stay 0, and a bundle without the keys gives -1. Rows are only built for types above 0, so
     * neither value marks any row.
     */
    private int mSelectedCateType;
    private int mSelectedChildCateType;

    public PublishFeedWorkCategorySubSelectorActivityHandler(@NonNull Ui2ContentView ui2ContentView, @Nullable Bundle savedInstanceState) {
        super(ui2ContentView, savedInstanceState);

        // Must run before reset, because the load in reset reads mParentCateType.
        readParams(ui2ContentView.getArguments());

        // A refresh repeats the full load and redraw; it does not update rows in place.
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reset();
            }
        });
        reset();
    }

    private void readParams(Bundle bundle) {
        // With no bundle every field keeps its initial value.
        if(bundle == null) {
            return;
        }
        mSelectedCateType = bundle.getInt("cate_type", -1);
        mSelectedChildCateType = bundle.getInt("child_cate_type", -1);
        mParentCateName = bundle.getString(EXTRA_PARENT_CATE_NAME);
        mParentCateType = bundle.getInt(EXTRA_PARENT_CATE_TYPE, -1);
    }

    private void reset() {
        // 取消刷新
        setSubscription(null);
        // The "1" only seeds the stream, and map ignores it. subscribeOn runs the manager lookup
        // on the io scheduler, and observeOn delivers the result on the main thread, where views
        // may be touched. The subscription is handed to setSubscription so the base handler holds
        // it.
        Subscription subscription = Observable.just("1")
            .map(new Func1<String, Data>() {
                @Override
                public Data call(String s) {
                    Data ret = new Data();
                    FeedCategoryManager manager = FeedCategoryManager.getInstance();
                    ret.parentCategory = manager.getWorkCategory(mParentCateType, 0); //获取作品二级分类
                    return ret;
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
        // The result can arrive after the handler is no longer available. In that case nothing is
        // drawn and the init cover is not hidden.
        if(!isAvailable()) {
            return;
        }
        hideInitCover(); // 初始加载完成
        finishRefresh(1); // 结束刷新

        Ui2ContentView ui2ContentView = getUi2ContentView();
        if(ui2ContentView == null) {
            return;
        }

        NestedScrollView scrollView = ui2ContentView.getScrollView();
        if(scrollView == null) {
            return;
        }

        inflateAndBindData(scrollView, data);
    }

    private void inflateAndBindData(NestedScrollView scrollView, Data data) {
        // Old rows are cleared first, so each refresh replaces the content instead of adding to
        // it. Null data leaves the view empty.
        scrollView.removeAllViews();
        if(data == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(scrollView.getContext());

        // The root is inflated with layout params from the scroll view but is not attached yet.
        // Rows go into its first child, and the root is added at the end, after every row is in
        // place.
        ViewGroup root = (ViewGroup) inflater.inflate(
                R.layout.ui2_simple_x_divider_linear,
                scrollView,
                false
        );
        LinearLayout container = (LinearLayout) root.getChildAt(0);

        if(data.parentCategory != null && !Objects.isEmpty(data.parentCategory.secondCateArray)) {
            for (final FeedCategory item : data.parentCategory.secondCateArray) {
                // An entry becomes a row only if both its type and its child type are positive;
                // any other entry is skipped.
                if(item.cateType > 0 && item.childCateType > 0) {
                    TextView itemView = (TextView) inflater.inflate(
                            R.layout.ui2_simple_text_item,
                            container,
                            false
                    );
                    itemView.setText(item.cateName);
                    updateSelectedDrawable(itemView, item);

                    container.addView(itemView);
                }
            }
        }

        scrollView.addView(root);
    }

    private void updateSelectedDrawable(final TextView textView, final FeedCategory item) {
        // Both types must match. An item with the same cateType but a different childCateType gets
        // no mark, and any stale drawable is cleared.
        if(mSelectedCateType == item.cateType && mSelectedChildCateType == item.childCateType) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ok, 0);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // Each row's listener captures its own item, so the result carries that row's pair of
        // types.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSelected(item.cateType, item.childCateType);
            }
        });
    }

    private void finishSelected(int cateType, int childCateType) {
        // With no activity the tap does nothing and no result is set.
        Activity activity = getActivity();
        if(activity == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("cate_type", cateType);
        data.putExtra("child_cate_type", childCateType);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    private static class Data {

        FeedCategory parentCategory; // 父分类, 其中包含所有子类

    }

}
