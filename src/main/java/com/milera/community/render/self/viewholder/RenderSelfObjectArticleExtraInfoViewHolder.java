package com.milera.community.render.self.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.nex3z.flowlayout.FlowLayout;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedArticleDetail;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.inkstone.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RenderSelfObjectArticleExtraInfoViewHolder extends RenderSelfViewHolder<TrustedArticleDetail> {
  /**
   * Kept so that onItemObjectUpdate can inflate panel rows after construction.
   */
  private final LayoutInflater mInflater;

  private TextView mItemActionText;
  private View mItemActionSwitch;
  private ViewGroup mItemExtraPan;

  /**
   * Formats with the default locale and the default time zone, so the same createTimeLong can show
   * a different day on devices set to different zones.
   */
  private final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

  public RenderSelfObjectArticleExtraInfoViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
    super(fragment, adapter, inflater, parent, R.layout.zcool_render_object_article_extra_info_holder);

    mInflater = inflater;

    mItemActionText = findViewByID(R.id.item_action_text);
    mItemActionSwitch = findViewByID(R.id.item_action_switch);
    mItemExtraPan = findViewByID(R.id.item_extra_pan);

    // Both the header text and the switch call the same toggle, so they share one expanded state.
    ViewUtil.onClick(mItemActionText, v -> {
      toggleExtraPan();
    });

    ViewUtil.onClick(mItemActionSwitch, v -> {
      toggleExtraPan();
    });
  }

  /**
   * A selected switch means expanded: the flag is flipped and the panel set to GONE or VISIBLE to
   * match. Binding never resets this, so a reused holder keeps the expansion it had for the
   * previous item.
   */
  private void toggleExtraPan() {
    if (mItemActionSwitch.isSelected()) {
      mItemActionSwitch.setSelected(false);
      mItemExtraPan.setVisibility(View.GONE);
    } else {
      mItemActionSwitch.setSelected(true);
      mItemExtraPan.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onItemObjectUpdate(@NonNull SelfViewHolderData data, @NonNull TrustedArticleDetail item, int pos) {
    mItemActionText.setText(item.extraMessageTitle);

    // Clears the rows from an earlier bind; without this, rows would pile up each time the holder
    // is rebound.
    mItemExtraPan.removeAllViews();

    // Rows appear in the panel in the order of these calls.
    inflateLeftItem(mInflater, mItemExtraPan, item.extraMessageDesc);
    // createTimeLong is read as epoch milliseconds; the formatted date is never empty, so this row
    // is always added.
    inflateLeftRightItem(mInflater, mItemExtraPan, "创作时间", mSimpleDateFormat.format(new Date(item.createTimeLong)));
    inflateLeftRightItem(mInflater, mItemExtraPan, "文章版权", item.copyright);

    // A null teamInfo skips the team row, and an empty team name is skipped inside
    // inflateLeftRightItem.
    if (item.teamInfo != null) {
      inflateLeftRightItem(mInflater, mItemExtraPan, "创作团队", item.teamInfo.name);
    }

    inflateTags(mInflater, mItemExtraPan, item);
  }

  /**
   * Null or empty text adds nothing. Inflating with attachToRoot false gives the node layout
   * params from nodePan without attaching it, so addView attaches it once.
   */
  private void inflateLeftItem(LayoutInflater inflater, ViewGroup nodePan, @Nullable CharSequence left) {
    if (TextUtils.isEmpty(left)) {
      return;
    }

    View node = inflater.inflate(R.layout.zcool_render_object_article_extra_info_holder_item_left, nodePan, false);
    TextView leftText = ViewUtil.findViewById(node, R.id.item_left_text);
    leftText.setText(left);
    nodePan.addView(node);
  }

  private void inflateLeftRightItem(LayoutInflater inflater, ViewGroup nodePan, @Nullable CharSequence left, @Nullable CharSequence right) {
    if (TextUtils.isEmpty(left)) {
      return;
    }

    if (TextUtils.isEmpty(right)) {
      return;
    }

    View node = inflater.inflate(R.layout.zcool_render_object_article_extra_info_holder_item_left_right, nodePan, false);
    TextView leftText = ViewUtil.findViewById(node, R.id.item_left_text);
    TextView rightText = ViewUtil.findViewById(node, R.id.item_right_text);

    leftText.setText(left);
    rightText.setText(right);

    nodePan.addView(node);
  }

  /**
   * A null list and an empty list both add no row, so an empty tag container never appears.
   */
  private void inflateTags(LayoutInflater inflater, ViewGroup nodePan, @NonNull TrustedArticleDetail item) {
    if (item.tags == null) {
      return;
    }

    if (item.tags.isEmpty()) {
      return;
    }

    View node = inflater.inflate(R.layout.zcool_render_object_article_extra_info_holder_item_tags, nodePan, false);
    FlowLayout rightTags = ViewUtil.findViewById(node, R.id.item_right_tags);

    // One chip is inflated per tag, in list order, and added to the FlowLayout, which wraps chips
    // across lines; duplicate and empty strings each still get a chip.
    for (String tag : item.tags) {
      View tagNode = inflater.inflate(R.layout.zcool_render_object_article_extra_info_holder_item_tags_item, rightTags, false);
      TextView text1 = ViewUtil.findViewById(tagNode, R.id.item_text_1);
      text1.setText(tag);
      rightTags.addView(tagNode);
    }

    // The tag container is attached to the panel only after all its chips have been added.
    nodePan.addView(node);
  }
}
