package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedCourseItem;
import com.milera.community.lang.LinkHelper;
import com.milera.community.module.course.CourseActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.inkstone.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Home section showing up to four courses in fixed slots. A second "more" entry appears when the
 * list is longer than the slots.
 */
public class RenderSelfMainHomeStudyCourseViewHolder extends RenderSelfViewHolder<List<TrustedCourseItem>> {

    @BindView(R.id.item_more_course)
    View mItemMoreCourse;

    @BindView(R.id.item_more_course_2)
    View mItemMoreCourse2;

    @BindView(R.id.item_course_01)
    ViewGroup mItemCourse01;

    @BindView(R.id.item_course_02)
    ViewGroup mItemCourse02;

    @BindView(R.id.item_course_03)
    ViewGroup mItemCourse03;

    @BindView(R.id.item_course_04)
    ViewGroup mItemCourse04;

    private List<ViewHolder> mViewHolders = new ArrayList<>();

    public RenderSelfMainHomeStudyCourseViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater layoutInflater, ViewGroup parent) {
        super(fragment, adapter, layoutInflater, parent, R.layout.zcool_render_main_home_study_course_view_holder);

        ButterKnife.bind(this, itemView);
        ViewUtil.onClick(mItemMoreCourse, new View.OnClickListener() {
            @Override public void onClick(View v) {
                onClickMore();
            }
        });
        ViewUtil.onClick(mItemMoreCourse2, new View.OnClickListener() {
            @Override public void onClick(View v) {
                onClickMore();
            }
        });

        // Slot order follows the layout, 01 to 04. Slot i shows dataList item i, and the slot
        // count decides when mItemMoreCourse2 shows.
        mViewHolders.add(new ViewHolder(mItemCourse01));
        mViewHolders.add(new ViewHolder(mItemCourse02));
        mViewHolders.add(new ViewHolder(mItemCourse03));
        mViewHolders.add(new ViewHolder(mItemCourse04));
    }

    private void onClickMore() {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }
        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.v("activity is null");
            return;
        }
        activity.startActivity(CourseActivity.startIntent(activity));
    }

    /**
     * A course opens through its url, not a dedicated screen. The fragment and activity checks
     * only gate the click; the activity is not passed on.
     */
    private void onClickItem(TrustedCourseItem courseItem) {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }
        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.v("activity is null");
            return;
        }
        LinkHelper.tryOpenLink(courseItem.url);
    }

    private class ViewHolder {
        final View     mItemView;

        final View     mCover;
        final TextView mTitle;
        final TextView mExt;

        private ViewHolder(View itemView) {
            mItemView = itemView;

            mCover = ViewUtil.findViewById(mItemView, R.id.item_course_cover);
            mExt = ViewUtil.findViewById(mItemView, R.id.item_course_ext);
            mTitle = ViewUtil.findViewById(mItemView, R.id.item_course_title);
        }

        /**
         * INVISIBLE rather than GONE, so an empty course slot keeps its space and the filled slots
         * stay where they are.
         */
        private void hide() {
            mItemView.setVisibility(View.INVISIBLE);
        }

        private void show(final TrustedCourseItem itemObject) {
            mItemView.setVisibility(View.VISIBLE);

            DraweeViewHelper.setImageURI(mCover, itemObject.image, ImageSize.COVER_WIDTH, ImageSize.COVER_HEIGHT);
            mTitle.setText(EmotionTextViewUtil.getAllFormatText(itemObject.name));

            // Joins category and difficulty with one space and skips empty parts. Example: "UI"
            // and "Basic" give "UI Basic"; only "Basic" gives "Basic"; both empty leave the text
            // empty.
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(itemObject.cateName)) {
                sb.append(itemObject.cateName);
            }
            if (!TextUtils.isEmpty(itemObject.diffName)) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(itemObject.diffName);
            }
            mExt.setText(sb);

            ViewUtil.onClick(mItemView, new View.OnClickListener() {
                @Override public void onClick(View v) {
                    onClickItem(itemObject);
                }
            });
        }
    }

    /**
     * Example with 4 slots: 6 courses fill all four and show the second "more" entry. 2 courses
     * fill two slots, leave the other two blank but in place, and hide that entry.
     */
    @Override public void onItemObjectUpdate(@NonNull SelfViewHolderData itemObject, @NonNull List<TrustedCourseItem> dataList, int position) {
        int dataSize = dataList.size();
        int viewHolderSize = mViewHolders.size();
        if (dataSize > viewHolderSize) {
            mItemMoreCourse2.setVisibility(View.VISIBLE);
            for (int i = 0; i < viewHolderSize; i++) {
                mViewHolders.get(i).show(dataList.get(i));
            }
        } else {
            mItemMoreCourse2.setVisibility(View.GONE);
            for (int i = 0; i < dataSize; i++) {
                mViewHolders.get(i).show(dataList.get(i));
            }
            for (int i = dataSize; i < viewHolderSize; i++) {
                mViewHolders.get(i).hide();
            }
        }
    }
}
