/*
 * Binds one recommended-work Feed into a card row. update() sends a null item to reset() and any
 * other item to fill(). fill() writes the cover, title, category line, counts, creator fields and
 * home-recommend flag, and installs click listeners that capture the bound Feed. Because those
 * listeners hold the Feed, each bind replaces them, and reset() removes them so an empty recycled
 * row opens nothing. Clicks look up the current top activity through the lifecycle manager and
 * start either the work detail screen or a profile screen; nothing happens when no activity is on
 * top.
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
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.app.lifecycle.ActivityLifecycleManager;
import com.milera.base.data.ZcoolWorksCategoryManager;
import com.milera.base.entity.WorkCategory;
import com.milera.base.lang.Objects;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.community.R;
import com.milera.community.api.entity.Feed;
import com.milera.community.ui.ProfileMajorActivity;
import com.milera.community.module.workdetail.WorkDetailActivity;
import com.milera.community.ui.fastrender.RecommendSpan;

public class RecommendFeedWorkViewHolder extends ViewHolderWrapper implements Updatable<Feed> {
    public final SimpleDraweeView coverImage;
    /**
     * Child of the cover container, shown only when the Feed's recommend value counts as a home
     * recommendation.
     */
    public final View mHomeRecommendFlag;
    public final TextView feedTitle;
    public final TextView feedSubTitle;
    public final TextView feedComment;
    public final TextView feedAgree;
    public final TextView feedMark;
    public final TextView actionTip;
    /**
     * Container whose click opens the creator's profile; avatar and avatarName are looked up
     * inside it rather than from the row root.
     */
    public final View avatarLayout;
    public final SimpleDraweeView avatar;
    public final TextView avatarName;
    
    public RecommendFeedWorkViewHolder(ViewGroup viewGroup) {
        super(R.layout.recommend_feed_work, viewGroup);
        // The cover image and the avatar share the same drawee id, so each is searched inside its
        // own parent; a lookup from the root could return the wrong one.
        View coverImageParent = findViewByID(R.id.feed_image_cover_content);
        coverImage = (SimpleDraweeView) ViewUtil.findViewByID(coverImageParent, R.id.fresco_simple_drawee_view);
        mHomeRecommendFlag = ViewUtil.findViewByID(coverImageParent, R.id.recommend_home_flag);
        feedTitle = (TextView) findViewByID(R.id.feed_title);
        feedSubTitle = (TextView) findViewByID(R.id.feed_sub_title);
        feedComment = (TextView) findViewByID(R.id.feed_comment);
        feedAgree = (TextView) findViewByID(R.id.feed_agree);
        feedMark = (TextView) findViewByID(R.id.feed_mark);
        actionTip = (TextView) findViewByID(R.id.action_tip);
        avatarLayout = findViewByID(R.id.avatar_layout);
        avatar = (SimpleDraweeView) ViewUtil.findViewByID(avatarLayout, R.id.fresco_simple_drawee_view);
        avatarName = (TextView) ViewUtil.findViewByID(avatarLayout, R.id.avatar_name);
    }
    
    @Override
    public void update(@Nullable Feed work) {
        if(work==null){
            reset();
        }else{
            fill(work);
        }
    }
    
    /**
     * The anonymous listeners hold the final work reference, so a click always acts on the Feed
     * from the bind that installed them.
     */
    private void fill(final Feed work){
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFeedItemClick(work);
            }
        });

        String url = work.cover;
        // cover is used whenever it is non-empty; otherwise coverImgUrl is passed on, whatever it
        // holds.
        if(Objects.isEmpty(url)){
            url = work.coverImgUrl;
        }
        SimpleDraweeViewHelper.setImageURI(coverImage, url);
        feedTitle.setText(getTitle(work));
        feedSubTitle.setText(getCategory(work));
        feedComment.setText(String.valueOf(work.comment_count));
        feedAgree.setText(String.valueOf(work.recommend_count));
        // The mark shows originalCreator but opens originalCreatorId's profile, while the avatar
        // opens creator; ids at or below zero are ignored by directToProfileMajor, so such a mark
        // or avatar does nothing when clicked.
        feedMark.setText(work.originalCreator);
        feedMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                directToProfileMajor(work.originalCreatorId);
            }
        });
        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                directToProfileMajor(work.creator);
            }
        });
        avatarName.setText(work.creatorName);
        SimpleDraweeViewHelper.setImageURI(avatar, work.face);
        actionTip.setText(work.actionEmotion);

        // Both branches set visibility, so a recycled row never keeps the flag from the previous
        // item.
        if(RecommendSpan.isHomeRecommend(work.recommend)){
            mHomeRecommendFlag.setVisibility(View.VISIBLE);
        }else{
            mHomeRecommendFlag.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the id under the user_id extra; ids of zero or less, and a missing top activity, are
     * ignored without any message.
     */
    private void directToProfileMajor(int id){
        if(id>0){
            Activity topActivity = ActivityLifecycleManager.getInstance().getTopActivity();
            if(topActivity!=null){
                Intent intent = new Intent(topActivity, ProfileMajorActivity.class);
                intent.putExtra("user_id", id);
                topActivity.startActivity(intent);
            }
        }
    }

    /**
     * Returns null for an empty title and the HTML-stripped plain text otherwise; if parsing
     * throws, text still holds the raw obj_title, which is returned unchanged.
     */
    private String getTitle(Feed work){
        String text = work.obj_title;
        if(Objects.isEmpty(text)){
            text = null;
        }else{
            try{
                text = Html.fromHtml(work.obj_title).toString();
            }catch (Exception e){
                // ignore
            }
        }
        return text;
    }

    /**
     * Joins both labels with a spaced hyphen when both exist, e.g. first "A" and second "B" give
     * "A - B"; with only one present that one is returned, and with neither the result is null.
     */
    private String getCategory(Feed work){
        String first = getFirstCategoryString(work);
        String second = getSecondCategoryString(work);
        boolean hasFirst = !Objects.isEmpty(first);
        boolean hasSecond = !Objects.isEmpty(second);
        String text = null;
        if(hasFirst && hasSecond){
            text = first+" - "+second;
        }else if(!hasFirst){
            if(hasSecond){
                text = second;
            }
        }else{
            text = first;
        }
        return text;
    }

    /**
     * Prefers the server label obj_cateStr; when it is empty, obj_cate is looked up with
     * subcategory 0 in the category manager singleton, and the entry's cateName is used if one is
     * found.
     */
    private String getFirstCategoryString(Feed work){
        String text = work.obj_cateStr;
        if(Objects.isEmpty(text)){
            WorkCategory workCategory = ZcoolWorksCategoryManager.getInstance()
                .getWorksCategory(work.obj_cate, 0);
            if(workCategory != null){
                text = workCategory.cateName;
            }
        }
        return text;
    }

    private String getSecondCategoryString(Feed work){
        String text = work.obj_subcateStr;
        // A zero obj_subcate skips the lookup, so the second label then stays whatever
        // obj_subcateStr held.
        if(Objects.isEmpty(text) && work.obj_subcate != 0){
            WorkCategory workCategory = ZcoolWorksCategoryManager.getInstance()
                .getWorksCategory(work.obj_cate, work.obj_subcate);
            if(workCategory != null){
                text = workCategory.cateName;
            }
        }
        return text;
    }

    /**
     * Texts and images are nulled instead of the views being hidden, so the empty row keeps its
     * layout, and every listener is removed.
     */
    private void reset(){
        itemView.setOnClickListener(null);
        SimpleDraweeViewHelper.setImageURI(coverImage, null);
        mHomeRecommendFlag.setVisibility(View.GONE);
        feedTitle.setText(null);
        feedSubTitle.setText(null);
        feedComment.setText(null);
        feedAgree.setText(null);
        feedMark.setText(null);
        feedMark.setOnClickListener(null);
        actionTip.setText(null);
        avatarLayout.setOnClickListener(null);
        SimpleDraweeViewHelper.setImageURI(avatar, null);
        avatarName.setText(null);
    }

    /**
     * A work with objectId zero or less only shows a fixed toast message; otherwise
     * WorkDetailActivity.startIntent builds the intent from the top activity.
     */
    private void onFeedItemClick(final Feed work){
        if(work.objectId<=0){
            ToastUtil.show("无作品信息");
            return;
        }
        final Activity topActivity = ActivityLifecycleManager.getInstance().getTopActivity();
        if(topActivity!=null){
            Intent intent = WorkDetailActivity.startIntent(topActivity, work.objectId);
            topActivity.startActivity(intent);
        }
    }
}
