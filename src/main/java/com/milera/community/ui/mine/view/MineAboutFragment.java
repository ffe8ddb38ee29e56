/*
 * Shows a profile "about" page from a MineAboutEntity parsed from the JSON string in the
 * "aboutEntity" argument. onCreate parses the entity and registers the work-experience binder.
 * initView then shows or hides three sections (description, education, work experience) and their
 * dividers. Work-experience entries are copied into items and shown through the adapter in a
 * vertical RecyclerView. When all three are empty, an empty-state message is bound to defaultView.
 * View lookups go through getCachedView, whose cache is emptied in onDestroyView.
 */
package com.milera.community.ui.mine.view;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.status.StatusViewConfig;
import app.base.util.ViewUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.milera.common.adapter.Items;
import com.milera.common.adapter.MultiTypeAdapter;
import com.milera.common.mvvm.view.CommonBaseFragment;
import com.milera.common.mvvm.viewmodel.CommonVM;
import com.milera.common.mvvm.viewmodel.DefaultViewModel;
import com.milera.common.widget.DefaultView;
import com.milera.community.R;
import com.milera.community.ui.mine.bean.MineAboutEntity;
import com.milera.community.ui.mine.bean.WorkExperienceEntity;
import com.milera.community.ui.mine.binder.MineCareerExperienceViewBinder;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MineAboutFragment extends CommonBaseFragment {
    /**
     * Set only in onCreate. If the fragment has no arguments it stays null, and initView then
     * leaves every section as laid out.
     */
    public MineAboutEntity aboutEntity;
    /**
     * Attached to mRvCareerExperience in initView. Its WorkExperienceEntity binder is registered
     * in onCreate, before any attach.
     */
    public final MultiTypeAdapter adapter = new MultiTypeAdapter();
    /**
     * Backing list for the adapter. It is refilled from the entity on each initView.
     */
    public Items items = new Items();
    /**
     * Caches views by resource id so repeated getCachedView calls skip findViewById. It belongs to
     * the current view hierarchy only.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<Integer, View>();

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public CommonVM createViewModel() {
        return (DefaultViewModel) ViewModelProviders.of(this).get(DefaultViewModel.class);
    }

    /**
     * Returns the cached view, or looks it up in the fragment's root view and caches it. It
     * returns null when the fragment has no view yet or the id is absent. A null result is not
     * cached, so the lookup is retried next time. Callers pass the result to
     * checkNotNullExpressionValue, which throws on null.
     */
    public View getCachedView(int i) {
        View view = viewCache.get(i);
        if (view != null) {
            return view;
        }
        View rootView = getView();
        if (rootView == null) {
            return null;
        }
        View findViewById = rootView.findViewById(i);
        if (findViewById == null) {
            return null;
        }
        Map<Integer, View> map = viewCache;
        map.put(i, findViewById);
        return findViewById;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine_about;
    }

    @Override
    public void initView(View view) {
        if (this.aboutEntity != null) {
            MineAboutEntity profileEntity = this.aboutEntity;
            CharSequence description;
            if (profileEntity == null) {
                description = null;
            } else {
                description = profileEntity.getDescription();
            }
            // An empty description counts as missing, the same as null.
            boolean hasDescription = description != null && description.length() != 0;
            if (hasDescription) {
                LinearLayout profileLayout = (LinearLayout) getCachedView(R.id.mLlProfile);
                Intrinsics.checkNotNullExpressionValue(profileLayout, "mLlProfile");
                ViewUtils.show(profileLayout);
                TextView profileText = (TextView) getCachedView(R.id.mTvProfile);
                MineAboutEntity profileTextEntity = this.aboutEntity;
                StringBuilder sb = new StringBuilder();
                sb.append((Object) (profileTextEntity == null ? null : profileTextEntity.getDescription()));
                sb.append("");
                profileText.setText(sb.toString());
            } else {
                LinearLayout hiddenProfileLayout = (LinearLayout) getCachedView(R.id.mLlProfile);
                Intrinsics.checkNotNullExpressionValue(hiddenProfileLayout, "mLlProfile");
                ViewUtils.hide(hiddenProfileLayout);
            }
            MineAboutEntity educationEntity = this.aboutEntity;
            CharSequence education;
            if (educationEntity == null) {
                education = null;
            } else {
                education = educationEntity.getEdu();
            }
            boolean hasEducation = education != null && education.length() != 0;
            if (hasEducation) {
                TextView educationText = (TextView) getCachedView(R.id.mTvEducation);
                MineAboutEntity educationTextEntity = this.aboutEntity;
                StringBuilder educationBuilder = new StringBuilder();
                educationBuilder.append((Object) (educationTextEntity == null ? null : educationTextEntity.getEdu()));
                educationBuilder.append("");
                educationText.setText(educationBuilder.toString());
                // The divider goes with the education section: shown when there is education text,
                // hidden together with mLlEducation otherwise.
                View educationDivider = getCachedView(R.id.mDivisionLine2);
                Intrinsics.checkNotNullExpressionValue(educationDivider, "mDivisionLine2");
                ViewUtils.show(educationDivider);
            } else {
                LinearLayout educationLayout = (LinearLayout) getCachedView(R.id.mLlEducation);
                Intrinsics.checkNotNullExpressionValue(educationLayout, "mLlEducation");
                ViewUtils.hide(educationLayout);
                View hiddenEducationDivider = getCachedView(R.id.mDivisionLine2);
                Intrinsics.checkNotNullExpressionValue(hiddenEducationDivider, "mDivisionLine2");
                ViewUtils.hide(hiddenEducationDivider);
            }
            MineAboutEntity careerEntity = this.aboutEntity;
            List<WorkExperienceEntity> workExperienceList;
            if (careerEntity == null) {
                workExperienceList = null;
            } else {
                workExperienceList = careerEntity.getWorkExperienceList();
            }
            boolean hasWorkExperience = workExperienceList != null && !workExperienceList.isEmpty();
            if (hasWorkExperience) {
                View careerDivider = getCachedView(R.id.mDivisionLine1);
                Intrinsics.checkNotNullExpressionValue(careerDivider, "mDivisionLine1");
                ViewUtils.show(careerDivider);
                // Clearing first means a repeated initView replaces the entries instead of
                // appending duplicates.
                this.items.clear();
                Items careerItems = this.items;
                MineAboutEntity careerListEntity = this.aboutEntity;
                Intrinsics.checkNotNull(careerListEntity);
                careerItems.addAll((Collection) careerListEntity.getWorkExperienceList());
                LinearLayout careerLayout = (LinearLayout) getCachedView(R.id.mLlCareerExperience);
                Intrinsics.checkNotNullExpressionValue(careerLayout, "mLlCareerExperience");
                ViewUtils.show(careerLayout);
                ((RecyclerView) getCachedView(R.id.mRvCareerExperience)).setLayoutManager(new LinearLayoutManager(requireActivity(), 1, false));
                // The adapter is pointed at this fragment's items list before being attached, so
                // it renders the entries just added.
                this.adapter.items = this.items;
                ((RecyclerView) getCachedView(R.id.mRvCareerExperience)).setAdapter(this.adapter);
            } else {
                LinearLayout hiddenCareerLayout = (LinearLayout) getCachedView(R.id.mLlCareerExperience);
                Intrinsics.checkNotNullExpressionValue(hiddenCareerLayout, "mLlCareerExperience");
                ViewUtils.hide(hiddenCareerLayout);
                View hiddenCareerDivider = getCachedView(R.id.mDivisionLine1);
                Intrinsics.checkNotNullExpressionValue(hiddenCareerDivider, "mDivisionLine1");
                ViewUtils.hide(hiddenCareerDivider);
            }
            // Show the empty state only when no section has any content
            MineAboutEntity emptyCheckEntity = this.aboutEntity;
            CharSequence emptyCheckDescription;
            if (emptyCheckEntity == null) {
                emptyCheckDescription = null;
            } else {
                emptyCheckDescription = emptyCheckEntity.getDescription();
            }
            // Each section is checked again with the same null-or-empty rules used above. The
            // empty state is reached only if description, education and work list are all empty.
            if (emptyCheckDescription == null || emptyCheckDescription.length() == 0) {
                MineAboutEntity emptyCheckEducationEntity = this.aboutEntity;
                CharSequence emptyCheckEducation;
                if (emptyCheckEducationEntity == null) {
                    emptyCheckEducation = null;
                } else {
                    emptyCheckEducation = emptyCheckEducationEntity.getEdu();
                }
                if (emptyCheckEducation == null || emptyCheckEducation.length() == 0) {
                    MineAboutEntity emptyCheckCareerEntity = this.aboutEntity;
                    List<WorkExperienceEntity> emptyCheckWorkList = null;
                    if (emptyCheckCareerEntity != null) {
                        emptyCheckWorkList = emptyCheckCareerEntity.getWorkExperienceList();
                    }
                    if (emptyCheckWorkList == null || emptyCheckWorkList.isEmpty()) {
                        DefaultView defaultView = this.defaultView;
                        if (defaultView != null) {
                            // Nothing is shown if defaultView is null. The message comes from
                            // text_no_profile_message, with the dp_90 dimension passed along.
                            defaultView.bind(new StatusViewConfig(-1, 0, ViewUtils.getString(R.string.text_no_profile_message), null, 0, (int) ViewUtils.getDimension(R.dimen.dp_90), 26));
                        }
                    }
                }
            }
        }
    }

    @Override
    @RequiresApi(33)
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.aboutEntity = (MineAboutEntity) GsonUtils.fromJson(arguments.getString("aboutEntity"), MineAboutEntity.class);
        }
        // Without this registration the adapter has no binder for WorkExperienceEntity items. It
        // must run before initView attaches the adapter.
        this.adapter.register(WorkExperienceEntity.class, new MineCareerExperienceViewBinder());
    }

    @Override
    public void onDestroyView() {
        // The cache is cleared with the view, so a later view hierarchy never gets references to
        // views from the destroyed one.
        super.onDestroyView();
        clearViewCache();
    }
}
