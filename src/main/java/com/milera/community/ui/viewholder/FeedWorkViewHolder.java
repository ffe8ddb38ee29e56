/*
 * Binds one work feed item: cover image, title, category text, comment and recommend counts, the
 * author name and an optional status overlay. update() either clears the views or fills them from
 * a Feed. Tapping the row opens the work detail screen, and tapping the author name opens their
 * profile. Subclasses can supply overlay text through getStatusText and take over the detail
 * launch through interceptStartWorkDetailActivity.
 */
package com.milera.community.ui.viewholder;

import android.app.Activity;
import android.content.Intent;
import androidx.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milera.community.util.ToastUtil;
import com.milera.base.app.lifecycle.ActivityLifecycleManager;
import com.milera.base.data.ZcoolWorksCategoryManager;
import com.milera.base.entity.WorkCategory;
import com.milera.base.lang.Objects;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.community.R;
import com.milera.community.api.entity.Feed;
import com.milera.community.ui.ProfileMajorActivity;
import com.milera.community.module.workdetail.WorkDetailActivity;

public class FeedWorkViewHolder extends ViewHolderWrapper implements Updatable<Feed> {

    public FeedWorkViewHolder(ViewGroup parent){
        super(R.layout.feed_work, parent);
    }

    @Override
    public void update(@Nullable Feed model) {
        if (model == null) {
            reset();
        } else {
            fill(model);
        }
    }

    public final SimpleDraweeView coverImage = (SimpleDraweeView)findViewByID(R.id.fresco_simple_drawee_view);
    public final TextView feedStatusCover =(TextView) findViewByID(R.id.feed_status_tip_cover);
    public final TextView feedTitle = (TextView)findViewByID(R.id.feed_title);
    public final TextView feedSubTitle = (TextView)findViewByID(R.id.feed_sub_title);
    public final TextView feedComment = (TextView)findViewByID(R.id.feed_comment);
    public final TextView feedAgree = (TextView)findViewByID(R.id.feed_agree);
    public final TextView feedMark = (TextView)findViewByID(R.id.feed_mark);

    private void fill(final Feed work){
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onFeedItemClick(work);
            }

        });
        // The cover field is preferred, and coverImgUrl is used only when it is empty.
        String imageUrl = work.cover;
        if(Objects.isEmpty(imageUrl)){
            imageUrl = work.coverImgUrl;
        }
        SimpleDraweeViewHelper.setImageURI(coverImage, imageUrl);
        feedTitle.setText(getTitle(work));
        feedSubTitle.setText(getCategory(work));
        feedComment.setText(String.valueOf(work.comment_count));
        feedAgree.setText(String.valueOf(work.recommend_count));
        feedMark.setText(work.mem_name);
        feedMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                directToProfileMajor(work.creatorId);
            }
        });

        String tip = getStatusText(work);
        feedStatusCover.setText(tip);
        // The base getStatusText returns null, so the overlay stays hidden unless a subclass
        // supplies text.
        if(Objects.isEmpty(tip)){
            feedStatusCover.setVisibility(View.GONE);
        }else{
            feedStatusCover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hook for subclasses. A non-empty result is shown over the cover.
     */
    protected String getStatusText(final Feed work){
        return null;
    }

    private void directToProfileMajor(int userId){
        if(userId > 0) {
            Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, ProfileMajorActivity.class);
                intent.putExtra("user_id", userId);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Empty titles become null. Otherwise Html.fromHtml reduces markup and entities to plain text,
     * and if parsing throws, the raw title is kept.
     */
    private String getTitle(Feed work){
        String title = work.obj_title;
        if(Objects.isEmpty(title)){
            title = null;
        }else{
            try{
                title = Html.fromHtml(title).toString();
            }catch(Exception e){}
        }
        return title;
    }

    /**
     * Joins the two levels: both present gives "A - B", one present gives that one alone, and
     * neither gives null.
     */
    private String getCategory(Feed work){
        String cate = null;
        String cate1 = getFirstCategoryString(work);
        String cate2 = getSecondCategoryString(work);

        boolean hasCate1 = ! Objects.isEmpty(cate1);
        boolean hasCate2 = ! Objects.isEmpty(cate2);

        if(hasCate1 && hasCate2){
            cate = cate1 + " - " + cate2;
        }else if(!hasCate1){
            if(hasCate2){
                cate = cate2;
            }
        }else{
            cate = cate1;
        }
        return cate;
    }

    /**
     * The server string wins. Without it the top-level name is looked up by obj_cate with
     * subcategory 0, and the result stays empty or null when the lookup fails.
     */
    private String getFirstCategoryString(Feed work){
        String cateStr = work.obj_cateStr;
        if(Objects.isEmpty(cateStr)){
            WorkCategory wc = ZcoolWorksCategoryManager.getInstance().getWorksCategory(work.obj_cate, 0);
            if(wc != null){
                cateStr = wc.cateName;
            }
        }
        return cateStr;
    }

    private String getSecondCategoryString(Feed work){
        String subCateStr = work.obj_subcateStr;
        // The lookup is skipped when obj_subcate is 0, so a missing second level gives no text.
        if(Objects.isEmpty(subCateStr) && work.obj_subcate != 0){
            WorkCategory wc = ZcoolWorksCategoryManager.getInstance().getWorksCategory(work.obj_cate, work.obj_subcate);
            if(wc != null){
                subCateStr = wc.cateName;
            }
        }
        return subCateStr;
    }

    private void reset(){
        itemView.setOnClickListener(null);
        SimpleDraweeViewHelper.setImageURI(coverImage, null);
        feedStatusCover.setText(null);
        feedStatusCover.setVisibility(View.GONE);
        feedTitle.setText(null);
        feedSubTitle.setText(null);
        feedComment.setText(null);
        feedAgree.setText(null);
        feedMark.setText(null);
        feedMark.setOnClickListener(null);
    }

    private void onFeedItemClick(final Feed work){
        // Items without a positive object id cannot open a detail screen, so the user gets a toast
        // instead.
        if(work.objectId <= 0){
            ToastUtil.show("无作品信息");
            return;
        }
        Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
        if(activity != null){
            Intent intent = WorkDetailActivity.startIntent(activity, work.objectId);
            if(! interceptStartWorkDetailActivity(intent)){
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Returning true means a subclass has handled the intent itself, and the default launch is
     * skipped.
     */
    protected boolean interceptStartWorkDetailActivity(Intent workDetailActivityIntent){
        return false;
    }
}
