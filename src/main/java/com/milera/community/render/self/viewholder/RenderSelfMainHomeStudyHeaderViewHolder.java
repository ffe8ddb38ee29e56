/*
 * Header row for the study section of the main home list, with three entries that each open a list
 * screen. The constructor inflates the layout through RenderSelfViewHolder, looks up the album,
 * course and article views, and attaches one click listener to each. The row shows fixed content
 * and not the bound data, so the update callback does nothing. Each listener resolves the host
 * activity from the fragment at click time, so a holder that outlives its activity simply ignores
 * the click.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.module.albumlist.AlbumListActivity;
import com.milera.community.module.articlelist.ArticleListActivity;
import com.milera.community.module.course.CourseActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class RenderSelfMainHomeStudyHeaderViewHolder extends RenderSelfViewHolder<Object> {

    private final View mItemAlbum;
    private final View mItemCourse;
    private final View mItemArticle;

    public RenderSelfMainHomeStudyHeaderViewHolder(Fragment fragment,
                                                   RecyclerViewGroupAdapter adapter,
                                                   LayoutInflater inflater,
                                                   ViewGroup itemGroup) {
        super(fragment, adapter, inflater, itemGroup, R.layout.zcool_render_main_home_study_header_holder);
        mItemAlbum = findViewByID(R.id.item_album);
        mItemCourse = findViewByID(R.id.item_course);
        mItemArticle = findViewByID(R.id.item_article);
        // Each handler first passes the click to VdsAgent and then asks the fragment for its
        // activity. When the fragment is detached, getActivity returns null, so the click is
        // logged at verbose level and dropped without starting any screen.
        ViewUtil.onClick(mItemAlbum, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Activity activity = fragment.getActivity();
                if (activity == null) {
                    Timber.v("activity is null");
                    return;
                }
                // The album entry opens the album list. The course and article listeners below
                // follow the same steps with their own target screens.
                activity.startActivity(AlbumListActivity.startIntent(activity));
            }
        });
        ViewUtil.onClick(mItemCourse, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Activity activity = fragment.getActivity();
                if (activity == null) {
                    Timber.v("activity is null");
                    return;
                }
                activity.startActivity(CourseActivity.startIntent(activity));
            }
        });
        ViewUtil.onClick(mItemArticle, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Activity activity = fragment.getActivity();
                if (activity == null) {
                    Timber.v("activity is null");
                    return;
                }
                activity.startActivity(ArticleListActivity.startIntent(activity));
            }
        });
    }

    /**
     * Left empty because nothing in this row depends on the item. The data and the payloadFlag are
     * ignored on every bind.
     */
    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData itemObject, @NonNull Object data, int payloadFlag) {
    }
}
