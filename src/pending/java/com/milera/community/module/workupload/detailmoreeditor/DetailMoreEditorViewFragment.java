package com.milera.community.module.workupload.detailmoreeditor;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import com.nex3z.flowlayout.FlowLayout;
import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.data.api.entity.trusted.TrustedCopyrightCategory;
import com.milera.community.data.api.entity.trusted.TrustedObjectCategory;
import com.milera.community.data.api.entity.trusted.TrustedTeam;
import com.milera.community.data.category.CopyrightCategoryManager;
import com.milera.community.module.ext.TitleBar;
import com.milera.community.module.workupload.data.WorkUploadEditorManager;
import com.milera.community.module.workupload.data.WorkUploadEditorManager.WorkUploadEditor;
import com.milera.community.module.workupload.ext.copyrightselector.CopyrightSelector;
import com.milera.community.module.workupload.ext.objectscategoryselector.ObjectsCategoryMajorDialog;
import com.milera.community.module.workupload.ext.objectscategoryselector.ObjectsCategorySubDialog;
import com.milera.community.module.workupload.ext.teaminfoselector.TeamInfoSelector;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.lang.FormValidator;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class DetailMoreEditorViewFragment extends BaseViewFragment<DetailMoreEditorViewProxy> implements DetailMoreEditorView {
    public static DetailMoreEditorViewFragment newInstance() {
        Bundle args = new Bundle();
        DetailMoreEditorViewFragment fragment = new DetailMoreEditorViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected DetailMoreEditorViewProxy newDefaultViewProxy() {
        return new DetailMoreEditorViewProxy(this);
    }

    private Content mContent;

    /**
     * Does nothing until the content has been built and the proxy has view data.
     */
    @Override
    public void onUpdateContentViewIfChanged() {
        DetailMoreEditorViewProxy proxy = getDefaultViewProxy();
        if (proxy == null) {
            return;
        }
        DetailMoreEditorViewProxy.ViewData viewData = (DetailMoreEditorViewProxy.ViewData) proxy.getDynamicViewData();
        Content content = mContent;
        if (content != null && viewData != null) {
            content.compareAndSetViewData(viewData);
        }
    }

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup contentParent, @NonNull DynamicViewData dynamicViewData) {
        // Closes any earlier content before building a new one, so only one Content stays live.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflater, contentParent, (DetailMoreEditorViewProxy.ViewData) dynamicViewData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the editor whenever the screen leaves the foreground, including when back is
        // pressed.
        WorkUploadEditorManager.getInstance().save();
    }

    @Override
    public void closeSelf() {
        requestFinishActivity();
    }

    private void trySubmit() {
        if (getActivity() == null) {
            Timber.e("activity not found");
            return;
        }
        DetailMoreEditorViewProxy proxy = getDefaultViewProxy();
        if (proxy == null) {
            Timber.e("proxy is null");
            return;
        }
        proxy.trySubmit();
    }

    private void trySelectCategory(final ViewGroup parent) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            Timber.e("activity not found");
            return;
        }
        new ObjectsCategoryMajorDialog(activity, parent) {
            @Override
            protected void onCategoryItemSelected(@NonNull TrustedObjectCategory data) {
                //有二级项
                if (data.children != null && !data.children.isEmpty()) {
                    trySelectSubCategory(parent, data, this);
                } else {
                    // A major category with no children finishes with a null child, and only this
                    // dialog is open.
                    getViewDialog().hide(false);
                    finishCategorySelect(data, null);
                }
            }
        }.getViewDialog().show();
    }

    private void trySelectSubCategory(ViewGroup parent, final TrustedObjectCategory parentObjectCategory, final ObjectsCategoryMajorDialog parentDialog) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            Timber.e("activity not found");
            return;
        }
        new ObjectsCategorySubDialog(activity, parent, parentObjectCategory) {
            @Override
            protected void onCategoryItemSelected(@NonNull TrustedObjectCategory data) {
                // Hides the sub dialog first and then its parent major dialog, so neither stays on
                // screen.
                getViewDialog().hide(false);
                parentDialog.getViewDialog().hide(false);
                finishCategorySelect(parentObjectCategory, data);
            }
        }.getViewDialog().show();
    }

    /**
     * Records the choice in the current editor. childCategory is null when the major category has
     * no children.
     */
    private void finishCategorySelect(TrustedObjectCategory parentCategory, TrustedObjectCategory childCategory) {
        if (getDefaultViewProxy() == null) {
            return;
        }
        WorkUploadEditor editor = WorkUploadEditorManager.getInstance().getCurrentWorkUploadEditor();
        if (editor == null) {
            Timber.e("editor is null");
            return;
        }
        editor.setCategory(parentCategory, childCategory);
        if (mContent != null) {
            // Refreshes the visible fields from the view data after the editor has changed.
            mContent.onViewDataChanged();
        }
    }

    private class Content extends CompareViewDataContentViewHelper<DetailMoreEditorViewProxy.ViewData> {

        private final TitleBarImpl mTitleBar;
        private final ViewGroup mExtOverlay;
        private final SwitchCompat mItemCanSaveSwitch;
        private final TextView mItemGroupValue;
        private final View mItemGroup;
        private final View mItemGroupDivider;
        private final TextView mItemCopyrightValue;
        private final View mItemCopyright;
        private final TextView mTagsAddInfo;
        private final FlowLayout mTagsList;
        private final EditText mTagInput;
        private final View mActionTagInputClear;
        private final TextView mTagInputMaxSizeInfo;
        private final View mTagInputSubmit;
        private final TextView mSubmit;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup rootParent, DetailMoreEditorViewProxy.ViewData data) {
            super(activity, inflater, rootParent, R.layout.zcool_module_workupload_detailmoreeditor_view, data);
            mTitleBar = new TitleBarImpl(ViewUtil.findViewById(mRootView, R.id.title_bar));
            mTitleBar.titleText.setText("更多设置");
            // The title bar's "more" view is reused as the submit button.
            mSubmit = (TextView) mTitleBar.more;
            mSubmit.setText("完成");
            ViewUtil.onClick(mSubmit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trySubmit();
                }
            });

            //tags
            mTagInputSubmit = ViewUtil.findViewById(mRootView, R.id.tag_input_submit);
            mTagInputMaxSizeInfo = (TextView) ViewUtil.findViewById(mRootView, R.id.tag_input_max_size_info);
            mActionTagInputClear = ViewUtil.findViewById(mRootView, R.id.action_tag_input_clear);
            mTagInput = (EditText) ViewUtil.findViewById(mRootView, R.id.tag_input);
            mTagsAddInfo = (TextView) ViewUtil.findViewById(mRootView, R.id.item_tags_add_info);
            mTagsList = (FlowLayout) ViewUtil.findViewById(mRootView, R.id.item_tags_list);
            ViewUtil.onClick(mActionTagInputClear, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTagInput.setText(null);
                }
            });
            // The 16 here must match the "/16" counter text in setSubmitEnable.
            mTagInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
            FormValidator.bind(new FormValidator.InputView[]{
                            FormValidator.InputViewFactory.create(mTagInput),
                    },
                    new FormValidator.SubmitView[]{
                            new FormValidator.SubmitView() {
                                @Override
                                public void setSubmitEnable(boolean enable) {
                                    // The clear button and the submit button follow the
                                    // validator's state. The length counter refreshes on every
                                    // call.
                                    if (enable) {
                                        mActionTagInputClear.setVisibility(View.VISIBLE);
                                        mTagInputSubmit.setEnabled(true);
                                    } else {
                                        mActionTagInputClear.setVisibility(View.INVISIBLE);
                                        mTagInputSubmit.setEnabled(false);
                                    }
                                    int length = mTagInput.getText().length();
                                    mTagInputMaxSizeInfo.setText(length + "/16");
                                }
                            },
                    }
            );
            // Existing tags are drawn before the counter is set, so the count matches the rows
            // shown.
            if (data.tags != null) {
                for (WorkUploadEditor.Tag tag : data.tags) {
                    inflateAndAppendTag(tag);
                }
            }
            updateTagsAddInfo();
            ViewUtil.onClick(mTagInputSubmit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The input is cleared only when the tag is accepted. Rejected text stays for
                    // correction.
                    if (appendInputTag(mTagInput.getText().toString())) {
                        mTagInput.setText(null);
                    }
                }
            });

            //others
            mItemCopyright = ViewUtil.findViewById(mRootView, R.id.item_copyright);
            mItemCopyrightValue = (TextView) ViewUtil.findViewById(mItemCopyright, R.id.item_copyright_value);
            mItemGroupDivider = ViewUtil.findViewById(mRootView, R.id.item_group_divider);
            mItemGroup = ViewUtil.findViewById(mRootView, R.id.item_group);
            mItemGroupValue = (TextView) ViewUtil.findViewById(mItemGroup, R.id.item_group_value);
            mItemCanSaveSwitch = (SwitchCompat) ViewUtil.findViewById(mRootView, R.id.item_can_save_switch);
            mItemCanSaveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // fillContentInternal calls setChecked, which fires this listener with the
                    // value mViewData already holds.
                    mViewData.canSave = isChecked;
                }
            });
            mExtOverlay = (ViewGroup) ViewUtil.findViewById(mRootView, R.id.ext_overlay);

            //end
            fillContentInternal();
        }

        @Override
        protected void onViewDataChanged() {
            fillContentInternal();
        }

        private void fillContentInternal() {
            mItemCopyrightValue.setText(mViewData.copyrightName);
            mItemGroupValue.setText(mViewData.groupName);
            mItemCanSaveSwitch.setChecked(mViewData.canSave);
            // Visibility is recomputed on every fill because teamInfo can change between fills.
            syncGroupVisibility();
            ViewUtil.onClick(mItemGroup, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }
                    List<TrustedTeam> data = mViewData.teamInfo;
                    // With no teams, the click does nothing. syncGroupVisibility also keeps the
                    // item hidden in that case.
                    if (data == null || data.isEmpty()) {
                        return;
                    }
                    new TeamInfoSelector(activity, data) {
                        @Override
                        protected void onItemSelected(TrustedTeam team) {
                            // The id and name are set together, and then the form is refilled to
                            // show the new name.
                            mViewData.groupId = team.id;
                            mViewData.groupName = team.name;
                            fillContentInternal();
                        }
                    }.getViewDialog().show();
                }
            });
            ViewUtil.onClick(mItemCopyright, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        Timber.e("activity is null");
                        return;
                    }
                    List<TrustedCopyrightCategory> data = CopyrightCategoryManager.getInstance().getData();
                    if (data == null || data.isEmpty()) {
                        return;
                    }
                    new CopyrightSelector(activity, data) {
                        @Override
                        protected void onItemSelected(TrustedCopyrightCategory data) {
                            mViewData.copyrightId = data.id;
                            mViewData.copyrightName = data.name;
                            fillContentInternal();
                        }
                    }.getViewDialog().show();
                }
            });
        }

        private void syncGroupVisibility() {
            // show the group item only when team info is available
            if (mViewData.teamInfo == null || mViewData.teamInfo.isEmpty()) {
                mItemGroupDivider.setVisibility(View.GONE);
                mItemGroup.setVisibility(View.GONE);
            } else {
                mItemGroupDivider.setVisibility(View.VISIBLE);
                mItemGroup.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Returns true only when a tag is added. The input is trimmed, so " logo " is stored as
         * "logo". Empty, duplicate and over-limit input is rejected with a toast. The duplicate
         * check runs before the limit check, so a repeated tag reports the duplicate even when the
         * list is full.
         */
        public boolean appendInputTag(String tagName) {
            if (tagName != null) {
                tagName = tagName.trim();
            }
            if (TextUtils.isEmpty(tagName)) {
                Timber.e("ignore empty input tag");
                ToastUtil.show("标签不能为空");
                return false;
            }
            // Creates the list lazily so the first tag can be added when there are none yet.
            if (mViewData.tags == null) {
                mViewData.tags = new ArrayList<>();
            }
            for (WorkUploadEditor.Tag tag : mViewData.tags) {
                // The match is exact and case-sensitive against trimmed input. Every stored tag
                // needs a non-null name.
                if (tag.name.equals(tagName)) {
                    Timber.v("already contain tag %s", tagName);
                    ToastUtil.show("标签不能重复");
                    return false;
                }
            }
            // The 5 here must match the "/5" shown by updateTagsAddInfo.
            if (mViewData.tags.size() >= 5) {
                ToastUtil.show("添加标签数量已达上限");
                return false;
            }
            WorkUploadEditor.Tag tag = new WorkUploadEditor.Tag();
            tag.name = tagName;
            mViewData.tags.add(tag);
            inflateAndAppendTag(tag);
            updateTagsAddInfo();
            return true;
        }

        private void inflateAndAppendTag(final WorkUploadEditor.Tag tag) {
            // Inflated without attaching, and then added once at the end of the list.
            final View itemView = mInflater.inflate(R.layout.zcool_module_ext_editor_session_device_view_overlay_item, mTagsList, false);
            ViewUtil.onClick(ViewUtil.findViewById(itemView, R.id.item_delete), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewData.tags != null) {
                        // Removes the Tag captured for this row from the list and this row from
                        // the layout, then updates the counter.
                        mViewData.tags.remove(tag);
                        mTagsList.removeView(itemView);
                        updateTagsAddInfo();
                    } else {
                        Timber.e("view data tags is null");
                    }
                }
            });
            ((TextView) ViewUtil.findViewById(itemView, R.id.item_name)).setText(tag.name);
            mTagsList.addView(itemView);
        }

        private void updateTagsAddInfo() {
            // Null tags count as zero.
            int size = mViewData.tags != null ? mViewData.tags.size() : 0;
            mTagsAddInfo.setText("已添加标签 (" + size + "/5)");
        }

        private class TitleBarImpl extends TitleBar {
            public TitleBarImpl(View rootView) {
                super(rootView);
                ViewUtil.onClick(back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaves without submitting. onPause still saves the editor.
                        requestFinishActivity();
                    };
                });
            }
        }
    }

}
