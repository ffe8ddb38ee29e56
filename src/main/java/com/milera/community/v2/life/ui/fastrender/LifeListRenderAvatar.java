/*
 * Header row of a life item, showing the author's avatar, name and creation time. Tapping the
 * avatar opens the author's profile when the creator id is positive. The render object only
 * carries the avatar view type; its nested ViewHolder does all the binding.
 */
package com.milera.community.v2.life.ui.fastrender;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.util.DimenUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.community.R;
import com.milera.community.ui.ProfileMajorActivity;
import com.milera.community.v2.api.entity.LifeItem;

public class LifeListRenderAvatar extends LifeListRender {

    private static final String TAG = "LifeListRenderAvatar";

    public LifeListRenderAvatar(LifeItem lifeItem) {
        super(lifeItem, LifeListFastRenderFactory.FAST_RENDER_TYPE_LIFE_ITEM_AVATAR);
    }

    public static class ViewHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {

        private static final String TAG = "LifeListRenderAvatar ViewHolder";

        private ViewGroup mLifeAvatarContent;
        private DraweeView mAvatarDrawee;
        private TextView mItemTime;
        private TextView mItemName;

        public ViewHolder(RecyclerViewGroupAdapter groupAdapter, LayoutInflater inflater, ViewGroup parent) {
            super(groupAdapter, inflater, parent, R.layout.v2_life_list_avatar);
            mLifeAvatarContent = (ViewGroup) findViewByID(R.id.item_avatar_content);
            mAvatarDrawee = (DraweeView) ViewUtil.findViewByID(mLifeAvatarContent, R.id.fresco_simple_drawee_view);
            mItemTime = (TextView) findViewByID(R.id.item_time);
            mItemName = (TextView) findViewByID(R.id.item_name);
        }

        /**
         * 50 dp in pixels, passed as both size arguments of the avatar image request.
         */
        private final int AVATAR_SIZE = DimenUtil.dp2px(50);
        @Override
        protected void update(@NonNull Object itemObject, int position) {
            // The factory creates this holder for the avatar view type, whose rows are
            // LifeListRenderAvatar objects, so the cast expects that class.
            final LifeListRenderAvatar renderAvatar = (LifeListRenderAvatar) itemObject;
            SimpleDraweeViewHelper.setImageURI(mAvatarDrawee, renderAvatar.lifeItem.face, false, null, AVATAR_SIZE, AVATAR_SIZE);
            mItemTime.setText(renderAvatar.lifeItem.createTime);
            mItemName.setText(renderAvatar.lifeItem.name);

            // A new listener replaces the previous one on every bind, so a click always refers to
            // the row bound last; the creator id is read at click time from that row's item.
            mLifeAvatarContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int creatorId = renderAvatar.lifeItem.creator;
                    if (creatorId > 0) {
                        AxxLog.d(TAG + " click avatar creator id :" + creatorId + ", open user profile");
                        // Uses the clicked view's context to start the profile screen and passes
                        // the creator as the int extra user_id. A non-positive id is only logged.
                        Context context = v.getContext();
                        Intent intent = new Intent(context, ProfileMajorActivity.class);
                        intent.putExtra("user_id", creatorId);
                        context.startActivity(intent);
                    } else {
                        AxxLog.d(TAG + " click avatar ##error logic, creator id invalid");
                    }
                }
            });
        }
    }
}
