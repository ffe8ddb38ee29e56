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
import com.milera.community.data.api.entity.trusted.TrustedWorkDetail;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.inkstone.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RenderSelfObjectWorkExtraInfoViewHolder extends RenderSelfViewHolder<TrustedWorkDetail> {
    private final static String TAG = "RenderSelfObjectWorkExtraInfoViewHolder";

    /**
     * Kept so each bind can inflate fresh rows into the panel.
     */
    private final LayoutInflater mInflater;
    private TextView mItemActionText;
    private View mItemActionSwitch;
    private ViewGroup mItemExtraPan;

    public RenderSelfObjectWorkExtraInfoViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter,
                                                   LayoutInflater inflater, ViewGroup parent) {
        super(fragment, adapter, inflater, parent, R.layout.zcool_render_object_work_extra_info_holder);

        mInflater = inflater;

        mItemActionText = findViewByID(R.id.item_action_text);
        mItemActionSwitch = findViewByID(R.id.item_action_switch);
        mItemExtraPan = findViewByID(R.id.item_extra_pan);

        // Both the title and the switch call the same toggle, so either one opens or closes the
        // panel.
        ViewUtil.onClick(mItemActionText, v -> {
            toggleExtraPan();
        });
        ViewUtil.onClick(mItemActionSwitch, v -> {
            toggleExtraPan();
        });
    }
    /**
     * The switch's selected flag drives the panel's visibility, and both are changed together so
     * they stay in step. Bind does not reset them, so a rebound holder keeps its previous open or
     * closed state.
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

    /**
     * Formats in the default locale and time zone; for example, a createTimeLong of 86400000 (one
     * day after the epoch, in milliseconds) prints as 1970-01-02 in a UTC zone.
     */
    private final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData data, @NonNull TrustedWorkDetail object, int position) {
        mItemActionText.setText(object.extraMessageTitle);
        // Removes the rows from the previous bind so they do not pile up when the holder is
        // reused.
        mItemExtraPan.removeAllViews();

        // The description has no label and is dropped when it is null or empty.
        inflateLeftItem(mInflater, mItemExtraPan, object.extraMessageDesc);
        // The date row always appears, because formatting never gives empty text, even when
        // createTimeLong is 0.
        inflateLeftRightItem(mInflater, mItemExtraPan, "创作时间", mSimpleDateFormat.format(new Date(object.createTimeLong)));
        // Devices are joined with semicolons, so ["A", "B"] becomes "A;B". A null list skips the
        // row, and an empty list joins to "", which inflateLeftRightItem then drops.
        if (object.createDevices != null) {
            inflateLeftRightItem(mInflater, mItemExtraPan, "创作工具", TextUtils.join(";", object.createDevices));
        }
        inflateLeftRightItem(mInflater, mItemExtraPan, "作品版权", object.copyright);
        if (object.teamInfo != null) {
            inflateLeftRightItem(mInflater, mItemExtraPan, "创作团队", object.teamInfo.name);
        }
        inflateTags(mInflater, mItemExtraPan, object);
    }

    /**
     * TextUtils.isEmpty treats null as empty, so both null and "" produce no row.
     */
    private void inflateLeftItem(LayoutInflater inflater, ViewGroup parent, @Nullable CharSequence leftText) {
        if (TextUtils.isEmpty(leftText)) {
            return;
        }
        View v = inflater.inflate(R.layout.zcool_render_object_work_extra_info_holder_item_left, parent, false);
        TextView leftTextView = ViewUtil.findViewById(v, R.id.item_left_text);
        leftTextView.setText(leftText);
        parent.addView(v);
    }

    /**
     * Both the label and the value must be non-empty, otherwise nothing is added.
     */
    private void inflateLeftRightItem(LayoutInflater inflater, ViewGroup parent, @Nullable CharSequence leftText, @Nullable CharSequence rightText) {
        if (TextUtils.isEmpty(leftText)) {
            return;
        }
        if (TextUtils.isEmpty(rightText)) {
            return;
        }
        View v = inflater.inflate(R.layout.zcool_render_object_work_extra_info_holder_item_left_right, parent, false);
        TextView leftTextView = ViewUtil.findViewById(v, R.id.item_left_text);
        TextView rightTextView = ViewUtil.findViewById(v, R.id.item_right_text);
        leftTextView.setText(leftText);
        rightTextView.setText(rightText);
        parent.addView(v);
    }

    /**
     * The whole tag section, label row included, is added only when at least one tag exists.
     */
    private void inflateTags(LayoutInflater inflater, ViewGroup parent, @NonNull TrustedWorkDetail object) {
        if (object.tags == null) {
            return;
        }
        if (object.tags.isEmpty()) {
            return;
        }

        View v = inflater.inflate(R.layout.zcool_render_object_work_extra_info_holder_item_tags, parent, false);
        FlowLayout rightTags = ViewUtil.findViewById(v, R.id.item_right_tags);
        for (String object1 : object.tags) {
            // Each chip is inflated against the FlowLayout for its layout params and then added to
            // it, so the chips wrap across lines.
            View v1 = inflater.inflate(R.layout.zcool_render_object_work_extra_info_holder_item_tags_item, rightTags, false);
            TextView text = ViewUtil.findViewById(v1, R.id.item_text_1);
            text.setText(object1);

            rightTags.addView(v1);
        }

        parent.addView(v);
    }

}
