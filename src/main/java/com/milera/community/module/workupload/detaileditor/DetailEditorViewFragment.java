/*
 * Shows and edits the work-info screen of the upload flow: work type, cover, category, plus links
 * to more details and submit. The fragment owns a proxy and a Content view helper; Content reads
 * the session's current draft from WorkUploadEditorManager on every fill, not the view data, and
 * writes user choices straight into that draft. Cover and more-details taps open other activities,
 * category picks go through a major dialog and, when the parent has children, a sub dialog, and
 * submit is handed to the proxy. The draft is saved each time the fragment pauses.
 */
package com.milera.community.module.workupload.detaileditor;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.DraweeView;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.data.api.entity.trusted.TrustedObjectCategory;
import com.milera.community.module.ext.TitleBar;
import com.milera.community.module.workupload.covereditor.CoverEditorActivity;
import com.milera.community.module.workupload.data.WorkUploadEditorManager;
import com.milera.community.module.workupload.detailmoreeditor.DetailMoreEditorActivity;
import com.milera.community.module.workupload.ext.objectscategoryselector.ObjectsCategoryMajorDialog;
import com.milera.community.module.workupload.ext.objectscategoryselector.ObjectsCategorySubDialog;
import com.milera.community.module.workupload.imageeditor.ImageEditorActivity;
import com.milera.community.util.DraweeViewHelper;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class DetailEditorViewFragment extends BaseViewFragment<DetailEditorViewProxy> implements DetailEditorView {

    /**
     * The arguments bundle is empty; the screen takes everything from the cached draft.
     */
    public static DetailEditorViewFragment newInstance() {
        Bundle args = new Bundle();
        DetailEditorViewFragment fragment = new DetailEditorViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected DetailEditorViewProxy newDefaultViewProxy() {
        return new DetailEditorViewProxy(this);
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        DetailEditorViewProxy viewProxy = getDefaultViewProxy();
        if (viewProxy == null) {
            return;
        }
        DetailEditorViewProxy.ViewData viewData = (DetailEditorViewProxy.ViewData) viewProxy.getDynamicViewData();
        if (mContent != null && viewData != null) {
            mContent.compareAndSetViewData(viewData);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        WorkUploadEditorManager.getInstance().save();
    }

    /* ****************************************************************************** */
    /* DefaultContentView */
    /* ****************************************************************************** */

    private Content mContent;

    @Override
    protected void showInitSuccessContentView(
            @NonNull Activity activity,
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup container,
            @NonNull DynamicViewData dynamicViewData) {
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflater, container, (DetailEditorViewProxy.ViewData) dynamicViewData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    private class Content extends CompareViewDataContentViewHelper<DetailEditorViewProxy.ViewData> {

        /**
         * These initializers run once the superclass constructor has returned, which is when they
         * read mRootView.
         */
        private final TitleBarImpl mTitleBar = new TitleBarImpl(ViewUtil.findViewById(mRootView, R.id.title_bar));
        private final View mItemCover = ViewUtil.findViewById(mRootView, R.id.item_cover);
        private final DraweeView mItemCoverDraweeView = (DraweeView) ViewUtil.findViewById(mItemCover, R.id.simple_drawee_view);
        private final View mItemCoverAction = ViewUtil.findViewById(mItemCover, R.id.item_cover_action);
        private final TextView mItemTypeOriginal = (TextView) ViewUtil.findViewById(mRootView, R.id.item_type_original);
        private final TextView mItemTypeCopy = (TextView) ViewUtil.findViewById(mRootView, R.id.item_type_copy);
        private final View mItemCategory = ViewUtil.findViewById(mRootView, R.id.item_category);
        private final TextView mItemCategoryValue = (TextView) ViewUtil.findViewById(mItemCategory, R.id.item_category_value);
        private final View mItemDetailMore = ViewUtil.findViewById(mRootView, R.id.item_detail_more);
        /**
         * Assigned in the constructor body rather than inline; it must be set before
         * fillContentInternal runs at the end of the constructor.
         */
        private final TextView mItemSubmit;

        private final ViewGroup mExtOverlay;

        /**
         * Listeners are wired first and fillContentInternal is called last, because filling reads
         * mItemSubmit and the type views.
         */
        public Content(Activity activity, LayoutInflater inflater, ViewGroup container, DetailEditorViewProxy.ViewData viewData) {
            super(activity, inflater, container, R.layout.zcool_module_workupload_detaileditor_view, viewData);
            // 更多信息
            ViewUtil.onClick(mItemDetailMore, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startDetailMoreEditor();
                }
            });
            // 创建并发布
            mItemSubmit = (TextView) ViewUtil.findViewById(mRootView, R.id.item_action_submit);
            mExtOverlay = (ViewGroup) ViewUtil.findViewById(mRootView, R.id.ext_overlay);
            // 封面选择
            ViewUtil.onClick(mItemCover, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trySelectCover();
                }
            });
            ViewUtil.onClick(mItemCoverAction, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trySelectCover();
                }
            });
            // 作品类型
            ViewUtil.onClick(mItemTypeOriginal, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changes only the field and the two selection states; the draft reaches
                    // storage on the next save.
                    WorkUploadEditorManager.WorkUploadEditor editor = WorkUploadEditorManager.getInstance().getCurrentWorkUploadEditor();
                    if (editor == null) {
                        Timber.e("editor is null");
                        return;
                    }

                    mItemTypeOriginal.setSelected(true);
                    mItemTypeCopy.setSelected(false);
                    editor.type = 1;
                }
            });
            ViewUtil.onClick(mItemTypeCopy, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WorkUploadEditorManager.WorkUploadEditor editor = WorkUploadEditorManager.getInstance().getCurrentWorkUploadEditor();
                    if (editor == null) {
                        Timber.e("editor is null");
                        return;
                    }

                    mItemTypeOriginal.setSelected(false);
                    mItemTypeCopy.setSelected(true);
                    editor.type = 2;
                }
            });
            ViewUtil.onClick(mItemCategory, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trySelectCategory(mExtOverlay);
                }
            });
            ViewUtil.onClick(mItemSubmit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trySubmit();
                }
            });

            fillContentInternal();
        }

        @Override
        protected void onViewDataChanged() {
            fillContentInternal();
        }

        /**
         * Does nothing if no draft matches the session user, leaving the views as they were.
         */
        private void fillContentInternal() {
            WorkUploadEditorManager.WorkUploadEditor editor = WorkUploadEditorManager.getInstance().getCurrentWorkUploadEditor();
            if (editor == null) {
                Timber.e("editor is null");
                return;
            }
            // Only 2 selects the copy item, so 0, 1 or any other value shows as original.
            if (editor.type == 2) {
                mItemTypeOriginal.setSelected(false);
                mItemTypeCopy.setSelected(true);
            }
            else {
                mItemTypeOriginal.setSelected(true);
                mItemTypeCopy.setSelected(false);
            }
            // 封面
            editor.tryFixCover(); // 兼容处理
            // The cover may have just been set by tryFixCover from the first local image;
            // getCoverUri gives a file URI for local covers and the server URL otherwise.
            DraweeViewHelper.setImageURI(mItemCoverDraweeView, editor.getCoverUri(), ImageSize.COVER_WIDTH, ImageSize.COVER_HEIGHT);
            mItemCategoryValue.setText(editor.getCategoryAsHuman());
            // 更新状态
            mItemSubmit.setText(editor.update ? "更新" : "发布");
            // Submit stays disabled until the draft has a cover.
            boolean enabled = editor.getCover() != null;
            mItemSubmit.setEnabled(enabled);
        }

        /**
         * Title bar whose back button asks to finish the hosting activity.
         */
        private class TitleBarImpl extends TitleBar {
            public TitleBarImpl(View titleView) {
                super(titleView);
                titleText.setText("作品信息");
                ViewUtil.onClick(back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestFinishActivity();
                    }
                });
            }
        }
    }

    @Override
    public void startDetailMoreEditor() {
        Activity activity = getActivity();
        if (activity == null) {
            Timber.e("activity not found");
            return;
        }
        activity.startActivity(DetailMoreEditorActivity.startIntent(activity));
    }

    @Override
    public void startSubmitUploadRedirect(boolean isFromWorkUpload) {
        Activity activity = getActivity();
        if (activity == null) {
            Timber.e("activity not found");
            return;
        }
        activity.startActivity(ImageEditorActivity.startIntent(activity, true, isFromWorkUpload));
    }

    private void trySelectCover() {
        Activity activity = getActivity();
        if (activity == null) {
            Timber.e("activity not found");
            return;
        }
        activity.startActivity(CoverEditorActivity.startIntent(activity));
    }

    /**
     * Validation and upload happen in the proxy; this only checks that the activity and proxy
     * exist.
     */
    private void trySubmit() {
        Activity activity = getActivity();
        if (activity == null) {
            Timber.e("activity not found");
            return;
        }
        DetailEditorViewProxy viewProxy = getDefaultViewProxy();
        if (viewProxy == null) {
            Timber.e("proxy is null");
            return;
        }
        viewProxy.trySubmit();
    }

    /**
     * The dialogs attach to the given overlay view. A parent with no children finishes the pick
     * with a null child; otherwise the major dialog stays open while the sub dialog is shown.
     */
    private void trySelectCategory(final ViewGroup parent) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            Timber.e("activity not found");
            return;
        }
        ObjectsCategoryMajorDialog majorDialog = new ObjectsCategoryMajorDialog(activity, parent) {
            @Override
            protected void onCategoryItemSelected(@NonNull TrustedObjectCategory parentObjectCategory) {
                if (parentObjectCategory.children == null || parentObjectCategory.children.isEmpty()) {
                    getViewDialog().hide(false);
                    finishCategorySelect(parentObjectCategory, null);
                }
                else {
                    trySelectSubCategory(parent, parentObjectCategory, this);
                }
            }
        };
        majorDialog.getViewDialog().show();
    }

    /**
     * Takes the major dialog so a child pick can close both levels.
     */
    private void trySelectSubCategory(ViewGroup parent, final TrustedObjectCategory parentObjectCategory, final ObjectsCategoryMajorDialog parentDialog) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            Timber.e("activity not found");
            return;
        }
        ObjectsCategorySubDialog subDialog = new ObjectsCategorySubDialog(activity, parent, parentObjectCategory) {
            @Override
            protected void onCategoryItemSelected(@NonNull TrustedObjectCategory childObjectCategory) {
                // Hides the sub dialog first, then the major one, before storing the pair.
                getViewDialog().hide(false);
                parentDialog.getViewDialog().hide(false);
                finishCategorySelect(parentObjectCategory, childObjectCategory);
            }
        };
        subDialog.getViewDialog().show();
    }

    /**
     * Stores nothing when the proxy is gone; otherwise it writes the category into the draft,
     * stamping lastModify, and asks the proxy to refresh the view.
     */
    private void finishCategorySelect(TrustedObjectCategory parent, TrustedObjectCategory child) {
        DetailEditorViewProxy viewProxy = getDefaultViewProxy();
        if (viewProxy != null) {
            WorkUploadEditorManager.WorkUploadEditor editor = WorkUploadEditorManager.getInstance().getCurrentWorkUploadEditor();
            if (editor == null) {
                Timber.e("editor is null");
            }
            else {
                editor.setCategory(parent, child);
                viewProxy.requestUpdateContentViewIfChanged();
            }
        }
    }

}
