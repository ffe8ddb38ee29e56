/*
 * Renders one recommended-friend row: avatar, username, a strip of honor icons, content and fan
 * counts, one tag line, and a follow button styled by the bean's focus status. onCreateViewHolder
 * inflates the row from the stored context, and ItemHolder looks up and casts each child view
 * once. onBindViewHolder then refills every view, since recycled holders still carry the previous
 * bean's state. Clicks on the follow button and on the whole row are handed to listener objects
 * built on each bind. Each listener receives this binder, the bean and the holder, which gives it
 * access to the two stored actions.
 */
package com.milera.community.ui.dialog.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemViewBinder;
import app.ui2.GlideLoaderKt;
import app.community.dialog.holder.FriendProfileClickListener;
import app.community.dialog.holder.InterestItemClickListener;
import app.community.dialog.holder.NoOpBeanIndexAction;
import app.community.dialog.holder.NoOpBeanIndexListener;

import app.base.util.ViewUtils;

import com.milera.common.ext.GlideOptions;
import com.milera.common.widget.image.ImageLoaderView;
import com.milera.community.R;
import com.milera.community.bean.CoolFriendBean;
import com.milera.community.feed.bean.MemberHonor;
import com.milera.community.feed.view.widgets.RightPaddingTextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.List;

public final class CoolFriendInterestItemHolder extends ItemViewBinder<CoolFriendBean,
        CoolFriendInterestItemHolder.ItemHolder> {

    /**
     * Used both to inflate rows and to create the honor ImageViews at bind time. The
     * LayoutInflater passed to onCreateViewHolder is never used.
     */
    public final Context context;

    public final boolean showAvatar;
    /**
     * When false, the follow button is hidden for every item, whatever its focus status.
     */
    public final boolean showFollowButton;

    /**
     * Neither action is called in this class; both are read through the binder that is passed to
     * the click listeners.
     */
    public final Function2<CoolFriendBean, Integer, Unit> onItemClickAction;
    public final Function2<CoolFriendBean, Integer, Unit> attentionAction;

    /**
     * Each set bit of {@code defaultMask} replaces an argument by its default:
     * 2 and 4 turn the flags on, 8 and 16 use no-op actions.
     */
    public CoolFriendInterestItemHolder(
            Context context,
            boolean showAvatar,
            boolean showFollowButton,
            Function2 onItemClickAction,
            Function2 attentionAction,
            int defaultMask
    ) {
        super();
        // Bit 1 is never tested, so context always comes from the argument. Example: a mask of 6
        // (2|4) forces both flags to true and keeps the given actions; a mask of 24 (8|16) keeps
        // the flags and swaps both actions.
        if ((defaultMask & 2) != 0) {
            showAvatar = true;
        }
        if ((defaultMask & 4) != 0) {
            showFollowButton = true;
        }
        if ((defaultMask & 8) != 0) {
            onItemClickAction = NoOpBeanIndexAction.INSTANCE;
        }
        if ((defaultMask & 0x10) != 0) {
            attentionAction = NoOpBeanIndexListener.INSTANCE;
        }
        // Fields are assigned only after the defaults are resolved, so each final field receives
        // the value picked by the mask.
        this.context = context;
        this.showAvatar = showAvatar;
        this.showFollowButton = showFollowButton;
        this.onItemClickAction = onItemClickAction;
        this.attentionAction = attentionAction;
    }

    @Override
    public void onBindViewHolder(CoolFriendInterestItemHolder.ItemHolder holder, final CoolFriendBean item) {

        // The options object must be configured before load() is called; placeholder and error use
        // the same colour, so a slow URL and a failing one look the same.
        GlideOptions options = GlideLoaderKt.fromUrl(holder.avatarView, item.getAvatar());
        GlideLoaderKt.placeholder(options, R.color.color_ededed);
        GlideLoaderKt.error(options, R.color.color_ededed);
        GlideLoaderKt.load(options);

        holder.usernameView.setTextContent(item.getUsername());

        // getMemberHonors() must not return null, because isEmpty() is called on it directly.
        LinearLayout honorContainer = holder.honorContainer;
        List<MemberHonor> memberHonors = item.getMemberHonors();
        // Clearing first is required because rows are recycled. Without it, icons from an earlier
        // bean would pile up, and a bean with no honors would still show old ones.
        honorContainer.removeAllViews();
        ViewUtils.hide(honorContainer);
        if (!memberHonors.isEmpty()) {
            ViewUtils.show(honorContainer);
            for (MemberHonor honor : memberHonors) {
                String iconUrl = honor.getImage();
                // Each honor gets a new ImageView with width and height from dp_16 and a start
                // margin from dp_4. With three honors the container holds three equal icons, each
                // offset by that margin.
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        (int) ViewUtils.getDimension(R.dimen.dp_16), (int) ViewUtils.getDimension(R.dimen.dp_16));
                layoutParams.setMarginStart((int) ViewUtils.getDimension(R.dimen.dp_4));
                imageView.setLayoutParams(layoutParams);
                GlideLoaderKt.load(GlideLoaderKt.fromUrl(imageView, iconUrl));
                honorContainer.addView(imageView);
            }
        }

        holder.creationCountView.setText(item.getContentCountStr());

        holder.fansCountView.setText(item.getFansCountStr());

        // The view is hidden first, so the tag wins and the profession name is only a fallback.
        // Tag "A" with profession "X" shows "A"; an empty tag with "X" shows "X"; both empty
        // leaves the view hidden.
        ViewUtils.hide(holder.tagView);
        if (!TextUtils.isEmpty(item.getTag())) {
            ViewUtils.show(holder.tagView);
            holder.tagView.setText(item.getTag());
        }
        if (holder.tagView.getVisibility() != View.VISIBLE && !TextUtils.isEmpty(item.getProfessionName())) {
            ViewUtils.show(holder.tagView);
            holder.tagView.setText(item.getProfessionName());
        }

        if (showFollowButton) {
            ViewUtils.show(holder.attentionView);
            // Statuses 0 and 3 share the filled text_mine_follow style. Status 1 shows
            // text_follow_ed and status 2 shows text_follow_both, both with the outlined 555
            // style. Any other value hides the button even when showFollowButton is true.
            switch (item.getFocusStatus()) {
                case 0:
                    holder.attentionView.setText(ViewUtils.getString(R.string.text_mine_follow));
                    holder.attentionView.setBackgroundResource(R.drawable.shape_back_222222_circle);
                    holder.attentionView.setTextColor(ViewUtils.getColor(R.color.color_ffffff));
                    break;
                case 1:
                    holder.attentionView.setText(ViewUtils.getString(R.string.text_follow_ed));
                    holder.attentionView.setBackgroundResource(R.drawable.shape_circle_border_555_width_1);
                    holder.attentionView.setTextColor(ViewUtils.getColor(R.color.color_555555));
                    break;
                case 2:
                    holder.attentionView.setText(ViewUtils.getString(R.string.text_follow_both));
                    holder.attentionView.setBackgroundResource(R.drawable.shape_circle_border_555_width_1);
                    holder.attentionView.setTextColor(ViewUtils.getColor(R.color.color_555555));
                    break;
                case 3:
                    holder.attentionView.setText(ViewUtils.getString(R.string.text_mine_follow));
                    holder.attentionView.setBackgroundResource(R.drawable.shape_back_222222_circle);
                    holder.attentionView.setTextColor(ViewUtils.getColor(R.color.color_ffffff));
                    break;
                default:
                    ViewUtils.hide(holder.attentionView);
                    break;
            }
        } else {
            ViewUtils.hide(holder.attentionView);
        }

        // Both listeners are replaced on every bind so a recycled row never acts on a previous
        // bean. The follow listener is attached even when the button is hidden.
        holder.attentionView.setOnClickListener(new InterestItemClickListener(holder.attentionView, 1000, this, item, holder));
        holder.itemView.setOnClickListener(new FriendProfileClickListener(holder.itemView, 1000, this, item, holder));
    }

    @Override
    public CoolFriendInterestItemHolder.ItemHolder onCreateViewHolder(
            LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the returned view itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.holder_dialog_cool_friend_interest_item, parent, false);
        return new ItemHolder(rootView);
    }

    /**
     * Each lookup is cast to a concrete widget type, so a layout whose id points to a different
     * view type throws ClassCastException when the holder is created.
     */
    public static final class ItemHolder extends RecyclerView.ViewHolder {

        public final ImageLoaderView avatarView;
        public final RightPaddingTextView usernameView;
        public final LinearLayout honorContainer;
        public final AppCompatTextView creationCountView;
        public final AppCompatTextView fansCountView;
        public final AppCompatTextView tagView;
        public final AppCompatTextView attentionView;

        public ItemHolder(View itemView) {
            super(itemView);
            View findViewById = itemView.findViewById(R.id.iv_friend_avatar);
            this.avatarView = (ImageLoaderView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.tv_friend_username);
            this.usernameView = (RightPaddingTextView) findViewById2;
            View findViewById3 = itemView.findViewById(R.id.ly_friend_flag_box);
            this.honorContainer = (LinearLayout) findViewById3;
            View findViewById4 = itemView.findViewById(R.id.tv_friend_creation_count);
            this.creationCountView = (AppCompatTextView) findViewById4;
            View findViewById5 = itemView.findViewById(R.id.tv_friend_fans_count);
            this.fansCountView = (AppCompatTextView) findViewById5;
            View findViewById6 = itemView.findViewById(R.id.tv_friend_flag);
            this.tagView = (AppCompatTextView) findViewById6;
            View findViewById7 = itemView.findViewById(R.id.tv_friend_attention);
            this.attentionView = (AppCompatTextView) findViewById7;
        }
    }
}
