/*
 * Renders the header row of a life item: the creator's avatar, the creation time and the name. The
 * render only carries the item and the avatar view type. Its ViewHolder binds those three fields
 * and makes the avatar area open the creator's profile. A non-positive creator id logs a message
 * and opens nothing.
 */
package com.milera.community.v2.lifeprofile.detail.ui.fastrender;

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

public class LifeDetailRenderAvatar extends LifeDetailRender {

    private static final String TAG = "LifeDetailRenderAvatar";

    public LifeDetailRenderAvatar(LifeItem lifeItem) {
        super(lifeItem, LifeDetailFastRenderFactory.FAST_RENDER_TYPE_LIFE_ITEM_AVATAR);
    }

    public static class ViewHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {
        private static final String TAG = "LifeDetailRenderAvatar ViewHolder";

        private ViewGroup mLifeAvatarContent;
        private DraweeView mAvatarDrawee;
        private TextView mItemTime;
        private TextView mItemName;
        /**
         * The same pixel value is passed as both width and height when loading the face image, so
         * the request is square.
         */
        private final int AVATAR_SIZE = DimenUtil.dp2px(50.0F);

        public ViewHolder(RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            super(adapter, inflater, parent,R.layout.v2_life_list_avatar);
            mLifeAvatarContent = (ViewGroup) findViewByID(R.id.item_avatar_content);
            // The drawee is looked up inside the avatar container, not the whole row, so the id
            // only needs to be unique within that container.
            mAvatarDrawee = (DraweeView) ViewUtil.findViewByID(mLifeAvatarContent, R.id.fresco_simple_drawee_view);
            mItemTime = (TextView) findViewByID(R.id.item_time);
            mItemName = (TextView) findViewByID(R.id.item_name);
        }

        @Override
        protected void update(@NonNull Object object, int position) {
            final LifeDetailRenderAvatar renderAvatar = (LifeDetailRenderAvatar) object;
            SimpleDraweeViewHelper.setImageURI(mAvatarDrawee, renderAvatar.lifeItem.face, false, null, AVATAR_SIZE,AVATAR_SIZE);
            mItemTime.setText(renderAvatar.lifeItem.createTime);
            mItemName.setText(renderAvatar.lifeItem.name);
            // The listener is replaced on every update and captures the current render. A recycled
            // holder therefore opens the profile of the item it now shows, not the one it showed
            // before.
            mLifeAvatarContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int creatorId = renderAvatar.lifeItem.creator;
                    // Only a positive creator id starts ProfileMajorActivity, passed as the int
                    // extra "user_id". Zero or negative ids only log a message.
                    if (creatorId > 0) {
                        AxxLog.d(TAG + " click avatar creator id :" + creatorId + ", open user profile");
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
