package app.mine.listener;

import android.view.View;

import com.blankj.utilcode.util.GsonUtils;
import com.milera.common.R;
import com.milera.community.ui.mine.bean.ProfileEntity;
import com.milera.community.ui.mine.view.MineFragment;
import com.milera.community.ui.share.bean.SerializableHashMap;
import com.milera.community.ui.share.bean.SharePosterEntity;
import com.milera.community.ui.share.bean.ShareProfileEntity;
import com.milera.community.ui.share.view.ShareDialogFragment;

import java.util.Arrays;
import java.util.HashMap;

import app.base.util.ViewUtils;
import app.share.observer.NoOpIntCallback;
import app.share.observer.NoOpShareListener;

/**
 * @Desc 分享
 */
public final class ShareClickListener implements View.OnClickListener {

    /**
     * Builds the share payload for the shown profile, opens the share dialog and logs shareClick.
     * The time constructor argument is not kept.
     */
    public final View view;
    public final MineFragment fragment;
    public ShareClickListener(View view, int time, MineFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        // ignore repeated clicks within one second
        final Object tag = view.getTag(R.id.common_tag_id_view_clicked_current_time);
        if (tag instanceof Long && (System.currentTimeMillis() - (Long) tag < 1000)) {
            return;
        }
        view.setTag(R.id.common_tag_id_view_clicked_current_time,
            System.currentTimeMillis());
        final MineFragment fragment = this.fragment;
        // Nothing happens until the profile has loaded: no dialog and no tracking event.
        if (fragment.getViewModel().profile != null) {
            final SerializableHashMap shareMap = new SerializableHashMap();
            shareMap.put("title",
                fragment.getViewModel().nickname);
            shareMap.put("desc",
                fragment.getViewModel().avatarUrl);
            shareMap.put("picture",
                fragment.getViewModel().signature);
            shareMap.put("url",
                fragment.getViewModel().city);
            // id, block_id and obj_id all carry accountType as text.
            shareMap.put("id",
                String.valueOf(fragment.getViewModel().accountType));
            shareMap.put("source_page",
                fragment.getPageName()); // 当前页名
            shareMap.put("block_id",
                String.valueOf(fragment.getViewModel().accountType));
            shareMap.put("obj_id",
                String.valueOf(fragment.getViewModel().accountType));
            shareMap.put("obj_type",
                "1");

            // profile is read again here. The null branch only matters if it was cleared after the
            // check above.
            final ProfileEntity profile = fragment.getViewModel().profile;
            ShareProfileEntity shareProfile;
            if (profile == null) {
                shareProfile = null;
            } else {
                final ProfileEntity entity = fragment.getViewModel().profile;
                shareProfile = new ShareProfileEntity(entity.getId(), entity.getAvatar(), entity.getCity(),
                    entity.getFansCount(), entity.getUsername(), entity.getMemberHonors(),
                    entity.getProfession(), entity.getCreationCount());
            }
            // Kotlin default-arguments constructor: mask 4 leaves the third argument at its default
            final SharePosterEntity posterEntity = new SharePosterEntity(
                1001,
                shareProfile, null);
            // Poster data reaches the dialog only as a JSON string under generate_poster_data.
            final String json = GsonUtils.toJson(posterEntity);
            shareMap.put("generate_poster_data", json);
            shareMap.put("content_type", "30");

            // pageMode 1 gets seven icon ids. Any other mode also gets ids 9 and 10.
            int[] intArrayOf;
            if (fragment.pageMode == 1) {
                intArrayOf = new int[]{4, 3, 5, 1, 2, 7, 6};
            } else {
                intArrayOf = new int[]{4, 3, 5, 1, 2, 7, 6, 9, 10};
            }
            // Arrays.copyOf hands the builder a fresh array rather than the local one.
            ShareDialogFragment.Companion.newInstance(ShareDialogFragment.Companion.createIconList(Arrays.copyOf(intArrayOf, intArrayOf.length)),
                shareMap, NoOpIntCallback.INSTANCE, NoOpShareListener.INSTANCE)
                .showDialog(fragment.getChildFragmentManager());
            final HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("content_id", fragment.getViewModel().uid);
            params.put("source_page", fragment.getPageName());
            // content_type is the int 30 here but the string "30" in shareMap.
            params.put("content_type", 30);
            ViewUtils.trackEvent("shareClick", params);
        }
    }
}
