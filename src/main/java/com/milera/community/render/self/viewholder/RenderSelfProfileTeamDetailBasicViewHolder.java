/*
 * Shows a team's basic profile fields (name, signature, categories, city and description) in one
 * list row. The superclass inflates the layout, and ButterKnife then fills the annotated view
 * fields from it. After that, each call to onItemObjectUpdate copies the fields of a
 * TrustedTeamInfo into the matching TextViews. The label views are bound but never changed here,
 * and tapping the row does nothing.
 */
package com.milera.community.render.self.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedObjectCategory;
import com.milera.community.data.api.entity.trusted.TrustedTeamInfo;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;

import java.util.ArrayList;
import java.util.List;

public class RenderSelfProfileTeamDetailBasicViewHolder extends RenderSelfViewHolder<TrustedTeamInfo> {
    @SuppressWarnings("unused")
    private final LayoutInflater mInflater;

    @BindView(R.id.item_team_name_label)
    View mItemTeamNameLabel;

    @BindView(R.id.item_team_name)
    TextView mItemTeamName;

    @BindView(R.id.item_team_sign_label)
    View mItemTeamSignLabel;

    @BindView(R.id.item_team_sign)
    TextView mItemTeamSign;

    @BindView(R.id.item_team_business_label)
    View mItemTeamBusinessLabel;

    @BindView(R.id.item_team_business)
    TextView mItemTeamBusiness;

    @BindView(R.id.item_team_city_label)
    View mItemTeamCityLabel;

    @BindView(R.id.item_team_city)
    TextView mItemTeamCity;

    @BindView(R.id.item_team_description_label)
    View mItemTeamDescriptionLabel;

    @BindView(R.id.item_team_description)
    TextView mItemTeamDescription;

    public RenderSelfProfileTeamDetailBasicViewHolder(Fragment fragment, RecyclerViewGroupAdapter recyclerViewGroupAdapter,
                                                      LayoutInflater inflater, ViewGroup container) {
        // Uses the default layout. The five-argument form accepts another layout, but that layout
        // must still contain every bound id, or binding fails when the holder is built.
        this(fragment, recyclerViewGroupAdapter, inflater, container,
                R.layout.zcool_render_self_profile_team_detail_basic_holder);
    }

    public RenderSelfProfileTeamDetailBasicViewHolder(Fragment fragment, RecyclerViewGroupAdapter recyclerViewGroupAdapter,
                                                      LayoutInflater inflater, ViewGroup container, int layoutId) {
        super(fragment, recyclerViewGroupAdapter, inflater, container, layoutId);
        mInflater = inflater;
        // Must run after the super call, so that itemView already holds the inflated layout the
        // views are looked up in.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData holderData, @NonNull TrustedTeamInfo data, int position) {
        mItemTeamName.setText(data.name);

        mItemTeamSign.setText(data.signature);

        // A null category list leaves the text null and clears the view, while an empty list gives
        // an empty string. For example, categories named "UI" and "Brand" become "UI/Brand".
        String zTeamCates = null;
        if (null != data.zteamCates) {
            List<String> booms = new ArrayList<>();
            for (TrustedObjectCategory category : data.zteamCates) {
                booms.add(category.name);
            }
            zTeamCates = TextUtils.join("/", booms);
        }
        mItemTeamBusiness.setText(zTeamCates);

        mItemTeamCity.setText(data.cityName);

        mItemTeamDescription.setText(data.description);
    }

    /**
     * Clicks are handled but ignored, so this row has no tap action.
     */
    @Override
    protected void onItemClick(@NonNull SelfViewHolderData holderData) {
    }
}
