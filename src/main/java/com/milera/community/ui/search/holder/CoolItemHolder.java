/*
 * Binds a user row in search results: avatar, username, a strip of honor badge icons, content and
 * fan count text, and an optional profession tag. Badge icons are created as ImageViews on every
 * bind and added to flagBox, so the box is cleared first to keep recycled rows from piling up old
 * badges. Taps go through CoolItemClickListener with this binder and the item.
 */
package com.milera.community.ui.search.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemViewBinder;
import app.ui2.GlideLoaderKt;
import app.imageloader.core.ImageLoaderRequest;
import app.search.holder.CoolItemClickListener;
import app.base.util.ViewUtils;

import com.milera.common.widget.image.ImageLoaderView;
import com.milera.community.R;
import com.milera.community.bean.CoolFriendBean;
import com.milera.community.feed.bean.MemberHonor;

import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

//搜索结果，酷友
public final class CoolItemHolder extends ItemViewBinder<CoolFriendBean, CoolItemHolder.ItemHolder> {


  /**
   * Holds the six views looked up once per inflated row.
   */
  public static final class ItemHolder extends RecyclerView.ViewHolder {

    public final AppCompatTextView usernameView;
    public final ImageLoaderView avatarView;
    public final LinearLayout flagBox;
    public final AppCompatTextView creationCountView;
    public final AppCompatTextView fansCountView;
    public final AppCompatTextView flagView;

    public ItemHolder(@NonNull View itemView) {
      super(itemView);
      this.avatarView = itemView.findViewById(R.id.iv_search_result_cool_avatar);
      this.usernameView = itemView.findViewById(R.id.tv_search_result_cool_username);
      this.flagBox = itemView.findViewById(R.id.ly_search_result_cool_flag_box);
      this.creationCountView = itemView.findViewById(R.id.tv_search_result_cool_creation_count);
      this.fansCountView = itemView.findViewById(R.id.tv_search_result_cool_fans_count);
      this.flagView = itemView.findViewById(R.id.tv_search_result_cool_flag);
    }

  }

  public final Context context;
  /**
   * Callback for a tapped user, kept on the binder that each row's click listener receives.
   */
  public final Function1<CoolFriendBean, Unit> onClickedCoolItemAction;

  public CoolItemHolder(@NonNull Context context,
      Function1<? super CoolFriendBean, Unit> onClickedCoolItemAction) {
    this.context = Objects.requireNonNull(context);
    this.onClickedCoolItemAction = (Function1<CoolFriendBean, Unit>) Objects.requireNonNull(onClickedCoolItemAction);
  }

  @NonNull
  @Override
  public ItemHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    View view = LayoutInflater.from(context)
        .inflate(R.layout.holder_search_result_cool_friend, parent, false);
    return new ItemHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull ItemHolder holder, @NonNull CoolFriendBean item) {
    ImageLoaderRequest request = new ImageLoaderRequest(context);
    request.url = item.getAvatar();
    request.into(holder.avatarView);
    holder.usernameView.setText(item.getUsername());

    LinearLayout flagBox = holder.flagBox;
    List<MemberHonor> memberHonors = item.getMemberHonors();
    // Recycled rows still hold the previous user's badges, so those are removed before new ones
    // are added.
    flagBox.removeAllViews();

    // Hidden by default and shown only when there is at least one honor, so a user with none
    // leaves no empty gap.
    ViewUtils.hide(flagBox);
    if (!memberHonors.isEmpty()) {
      ViewUtils.show(flagBox);

      for (MemberHonor memberHonor : memberHonors) {
        String flagUrl = memberHonor.getImage();
        // Makes one icon per honor, each 16dp square with a 4dp start margin; three honors give
        // three icons placed by flagBox.
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            (int) ViewUtils.getDimen(R.dimen.dp_16),
            (int) ViewUtils.getDimen(R.dimen.dp_16)
        );
        params.setMarginStart((int) ViewUtils.getDimen(R.dimen.dp_4));
        imageView.setLayoutParams(params);
        // Loads the badge image from its URL into the new view through the Glide helper.
        GlideLoaderKt.load(GlideLoaderKt.fromUrl(imageView, flagUrl));
        flagBox.addView(imageView);
      }

    }

    holder.creationCountView.setText(item.getContentCountStr());
    holder.fansCountView.setText(item.getFansCountStr());
    // Hiding first and then showing resets the visibility left from a previous bind; the tag
    // appears only when the profession name is non-empty.
    ViewUtils.hide(holder.flagView);
    if (!TextUtils.isEmpty(item.getProfessionName())) {
      ViewUtils.show(holder.flagView);
      holder.flagView.setText(item.getProfessionName());
    }
    View itemView = holder.itemView;
    // A fresh listener per bind ties clicks to the user currently shown.
    itemView.setOnClickListener(new CoolItemClickListener(itemView, 1000, this, item));
  }

}
