/*
 * Handles a tap on the share icon of WebViewH5Activity. After a one-second debounce kept as a view
 * tag, it reads the activity's shareBean and fills its poster entity from the bean's cover and
 * title. It then configures the shared ShareParams object with link text, poster JSON and two
 * channels, shows the share UI in the activity's fragment manager, and logs a shareClick event.
 * Nothing is shown when the bean, its poster or the poster's cover is null.
 */
package com.milera.community.web;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.base.util.ViewUtils;
import share.params.ShareParams;
import app.outline.StringFormatter;

import com.blankj.utilcode.util.GsonUtils;
import com.milera.common.R;
import com.milera.community.bean.H5ShareBean;
import com.milera.community.ui.share.bean.SharePosterEntity;
import com.milera.community.ui.share.bean.ShareWorkEntity;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class ShareClickListener implements View.OnClickListener {

    public final View targetView;

    public final WebViewH5Activity activity;

    public ShareClickListener(View view, int i, WebViewH5Activity activity) {
        targetView = view;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The last accepted click time lives in a tag on the icon, and a missing or non-Long tag
        // counts as 0, so the first tap always passes. A tap 400 ms after the previous accepted
        // one gives elapsed 400 and is dropped.
        Object tag = targetView.getTag(R.id.common_tag_id_view_clicked_current_time);
        Object lastClickTime = null;
        if (tag instanceof Long) {
            lastClickTime = tag;
        }
        long elapsed = System.currentTimeMillis() - ((Long) (lastClickTime == null ? new Long(0) : lastClickTime)).longValue();
        // ignore repeated clicks within one second
        if (elapsed < 1000L) {
            return;
        }
        else {
            // Called with the same tag id the check above reads, before the bean is inspected.
            StringFormatter.recordClickTime(targetView , R.id.common_tag_id_view_clicked_current_time, view, "it");
            // An empty string replaces each null text field and is the default content_id unless
            // the id parses to a non-zero integer.
            String str = "";
            if (activity.shareBean != null) {


                H5ShareBean shareBean = activity.shareBean;

                if (shareBean == null ? false : shareBean.getPoster() != null) {
                    shareBean = activity.shareBean;
                    if(activity.shareBean != null) {

                        if ((shareBean == null ? false : shareBean.getPoster().getCover() != null)) {

                            ShareWorkEntity poster = activity.shareBean.getPoster();
                            String cover =  activity.shareBean.getPoster().getCover();
                            // Order matters: the poster's face takes the poster's own cover before
                            // the next step overwrites the poster cover with the bean's top-level
                            // cover.
                            poster.setFace(cover == null ? str : cover);

                            ShareWorkEntity poster2 = activity.shareBean.getPoster();
                            String shareCover =  activity.shareBean.getCover();
                            poster2.setCover(shareCover == null ? str : shareCover);

                            ShareWorkEntity poster3 = activity.shareBean.getPoster();
                            String title = activity.shareBean.getTitle();

                            poster3.setTitle(title == null ? str : title);

                            Integer objectType;
                            SharePosterEntity entity;
                            if(activity.shareBean != null) {

                                objectType = activity.shareBean.getObjectType();
                                if (objectType == null) {
                                    // A null object type becomes 3 only for the poster entity. The
                                    // share content and tracking map below call String.valueOf on
                                    // the raw getter, which gives the text null when the value is
                                    // absent.
                                    objectType = 3;
                                }
                                entity = new SharePosterEntity(objectType.intValue(), null, activity.shareBean.getPoster());
                                ShareParams shareParams = ShareParams.INSTANCE;
                                String rawTitle = activity.shareBean.getTitle();
                                String shareTitle = rawTitle == null ? str : rawTitle;
                                String rawDesc = activity.shareBean.getDescription();
                                String desc = rawDesc == null ? str : rawDesc;
                                String rawCover = activity.shareBean.getCover();
                                String picUrl = rawCover == null ? str : rawCover;
                                String rawUrl = activity.shareBean.getShareUrl();
                                String linkUrl = rawUrl == null ? str : rawUrl;
                                String sourcePage = activity.shareBean.getSourcePage();
                                // String.valueOf turns a null id into the text null rather than an
                                // empty string.
                                String shareId = String.valueOf(activity.shareBean.getId());
                                String content_type = String.valueOf(activity.shareBean.getObjectType());

                                // ShareParams.INSTANCE is one shared object, so every
                                // configuration call here acts on the same instance that show() is
                                // then called on.
                                shareParams.setShareContent(shareTitle, desc, picUrl, linkUrl, sourcePage, shareId, content_type);
                                shareParams.addChannel(7, null);
                                shareParams.addChannel(6, null);
                                String json = GsonUtils.toJson(entity);
                                Intrinsics.checkNotNullExpressionValue(json, "toJson(posterEntity)");
                                shareParams.setPosterData(json);
                                FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                                Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
                                shareParams.show(supportFragmentManager);
                                String book_id = activity.shareBean.getId();

                                // content_id is set only when the id parses to a non-null,
                                // non-zero integer. An id of 0 leaves it empty, while 57 gives 57.
                                if (book_id != null && book_id.length() != 0) {

                                    Integer contentId = ViewUtils.parseIntOrNull(book_id);
                                    if (contentId != null && contentId.intValue() != 0) {
                                        str = String.valueOf(contentId);
                                    }

                                }
                                HashMap<String, Object> hashMap = new HashMap<>();
                                hashMap.put("content_id", str);
                                hashMap.put("source_page", activity.shareBean.getSourcePage());
                                hashMap.put("content_type", String.valueOf(activity.shareBean.getObjectType()));
                                // The event is tracked after show(), with source_page passed
                                // through as is, null included.
                                ViewUtils.trackEvent("shareClick", hashMap);
                            }
                        }
                    }

                }
            }

        }
    }

}
