/*
 * Fragment for the first step of a work upload: a three-column, drag-reorderable grid of selected
 * images followed by an add tile, plus title and description fields. All data lives in the current
 * WorkUploadEditor held by WorkUploadEditorManager. The text fields write into it on every change,
 * the grid is filled from its image list, and onPause copies the grid's image group back and saves
 * the manager. The proxy's ViewData is passed to the content on updates, and a change refills the
 * fields and grid. Leaving with draft content opens a dialog whose buttons decide whether to keep
 * or drop the editor.
 */
package com.milera.community.module.workupload.imageeditor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.DraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.inkstone.lang.GBKLengthInputFilter;
import com.milera.community.module.ext.PassportRegexUtil;
import com.milera.community.module.ext.TitleBar;
import com.milera.community.module.workupload.data.WorkUploadEditorManager;
import com.milera.community.module.workupload.data.WorkUploadEditorManager.WorkUploadEditor;
import com.milera.community.module.workupload.data.WorkUploadEditorManager.WorkUploadEditor.Image;
import com.milera.community.module.workupload.detaileditor.DetailEditorActivity;
import com.milera.community.module.workupload.imagepagereditor.ImagePagerEditorActivity;
import com.milera.community.module.workupload.imagepicker.ImagePickerActivity;
import com.milera.community.util.DraweeViewHelper;
import com.milera.inkstone.lang.FormValidator;
import com.milera.androidxx.util.DimenUtil;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

import java.util.Arrays;
import java.util.Collection;

import timber.log.Timber;

public class ImageEditorViewFragment
    extends BaseViewFragment<ImageEditorViewProxy>
    implements ImageEditorView {

    /**
     * Holds the views of the current layout. It is replaced on each successful init, closed and
     * nulled in onDestroyView, and null in between.
     */
    private Content mContent;

    public ImageEditorViewFragment() {
    }

    public static ImageEditorViewFragment newInstance() {
        Bundle args = new Bundle();
        ImageEditorViewFragment fragment = new ImageEditorViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ImageEditorViewProxy newDefaultViewProxy() {
        return new ImageEditorViewProxy(this);
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        ImageEditorViewProxy viewProxy = getDefaultViewProxy();
        // No proxy means there is no data to compare yet.
        if (viewProxy == null) {
            return;
        }
        ImageEditorViewProxy.ViewData viewData = (ImageEditorViewProxy.ViewData) viewProxy.getDynamicViewData();
        // The content can only compare when both exist. A difference leads to onViewDataChanged,
        // which refills fields and grid from the editor.
        if (mContent != null && viewData != null) {
            mContent.compareAndSetViewData(viewData);
        }
    }

    @Override
    protected void showInitSuccessContentView(
            @NonNull Activity activity,
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup container,
            @NonNull DynamicViewData viewData) {
        // The previous content is closed before it is replaced, so a repeated init does not leave
        // the old helper open.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflater, container, (ImageEditorViewProxy.ViewData) viewData);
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
        if (mContent != null) {
            //noinspection unchecked
            Collection<Image> images = (Collection<Image>) mContent.mDataAdapter.getData().get(1);
            WorkUploadEditor editor = WorkUploadEditorManager.getInstance().getCurrentWorkUploadEditor();
            if (editor != null) {
                editor.setSelectedImages(images);
            }
        }
        // Saving runs even when there is no content, which persists the title and description
        // already written by the text watchers.
        WorkUploadEditorManager.getInstance().save();
    }

    /**
     * Returns true only when a dialog was shown, and then that dialog's buttons handle finishing.
     * False means the caller must finish itself. In that case, with no activity or editor nothing
     * changes, and with an editor that has no draft content the editor is removed first.
     */
    private boolean showConfirmFinish() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        WorkUploadEditor editor = WorkUploadEditorManager.getInstance().getCurrentWorkUploadEditor();
        if (editor == null) {
            return false;
        }
        if (!editor.hasDraftContent()) {
            WorkUploadEditorManager.getInstance().removeCurrentWorkUploadEditor();
            return false;
        }

        // An existing work being edited offers only discard or stay. A new draft offers save or
        // discard, and both of those choices finish the screen.
        if (editor.update) {
            //真正更新作品
            new AlertDialog.Builder(activity)
                    .setCancelable(true)
                    .setTitle("退出后所有更改将不被保存，确定要退出么？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            WorkUploadEditorManager.getInstance().removeCurrentWorkUploadEditor();
                            // The editor is removed before finishing, so the discarded changes are
                            // not picked up as the current editor again.
                            requestFinishActivity();
                        }
                    })
                    .setNegativeButton("暂不", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the instrumentation call runs here, so the dialog closes and
                            // editing continues untouched.
                            VdsAgent.onClick(this, dialog, which);
                        }
                    })
                    .show();
        } else {
            //草稿更新
            new AlertDialog.Builder(activity)
                    .setCancelable(true)
                    .setTitle("是否保存草稿？")
                    .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            // Saving keeps the current editor, so the draft survives after the
                            // screen closes.
                            WorkUploadEditorManager.getInstance().save();
                            requestFinishActivity();
                        }
                    })
                   .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                       @Override
                       @Instrumented
                       public void onClick(DialogInterface dialog, int which) {
                           VdsAgent.onClick(this, dialog, which);
                           // Dropping the draft removes the editor entirely before finishing.
                           WorkUploadEditorManager.getInstance().removeCurrentWorkUploadEditor();
                           requestFinishActivity();
                       }
                   })
                   .show();
        }
        return true;
    }

    @Override
    public void startImagePicker() {
        Activity activity = getActivity();
        if (activity == null) {
            Timber.e("activity not found");
            return;
        }
        Intent intent = ImagePickerActivity.startIntent(activity);
        activity.startActivity(intent);
    }

    @Override
    public void startImagePagerEditor(int targetIndex) {
        Activity activity = getActivity();
        if (activity == null) {
            Timber.e("activity not found");
            return;
        }
        WorkUploadEditor editor = WorkUploadEditorManager.getInstance().getCurrentWorkUploadEditor();
        // The tapped position reaches the pager editor through the shared editor object, not an
        // intent extra. That is why it is set before startActivity.
        editor._unsafeTargetIndex = targetIndex;

        Intent intent = ImagePagerEditorActivity.startIntent(activity);
        activity.startActivity(intent);
    }

    @Override
    public void startDetailEditor() {
        Activity activity = getActivity();
        if (activity == null) {
            Timber.e("activity not found");
            return;
        }
        Intent intent = DetailEditorActivity.startIntent(activity);
        activity.startActivity(intent);
    }

    private class Content extends BaseViewFragment<ImageEditorViewProxy>.BackPressedCompareViewDataContentViewHelper<ImageEditorViewProxy.ViewData> {

        /**
         * A 100dp size in pixels, used as the requested image size for both tile kinds.
         */
        private final int IMAGE_VIEW_SIZE = DimenUtil.dp2px(100);

        /**
         * Instance field initializers run after the super constructor call, so mRootView is
         * already inflated when these lookups happen.
         */
        private final TitleBarImpl mTitleBar = new TitleBarImpl(ViewUtil.findViewById(mRootView, R.id.title_bar));
        private final EditText mInputTitle = (EditText) ViewUtil.findViewById(mRootView, R.id.input_title);
        private final EditText mInputDesc = (EditText) ViewUtil.findViewById(mRootView, R.id.input_desc);
        private final TextView mInputTitleMaxLength = (TextView) ViewUtil.findViewById(mRootView, R.id.input_title_max_size_info);
        private final TextView mInputDescMaxLength = (TextView) ViewUtil.findViewById(mRootView, R.id.input_desc_max_size_info);
        private final RecyclerView mRecyclerView;
        private final DataAdapter mDataAdapter;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup container, ImageEditorViewProxy.ViewData viewData) {
            super(activity, inflater, container, R.layout.zcool_module_workupload_imageeditor_view, viewData);

            // The GBK length limits of 50 and 2000 match the "/50" and "/2000" counters the
            // watchers below display.
            mInputTitle.setFilters(new InputFilter[]{new GBKLengthInputFilter(50, true)});
            mInputDesc.setFilters(new InputFilter[]{new GBKLengthInputFilter(2000, false)});
            mRecyclerView = (RecyclerView) ViewUtil.findViewById(mRootView, R.id.recycler_view);
            mDataAdapter = new DataAdapter(mRecyclerView);
            // A vertical grid with 3 columns, so images wrap into rows of three with the add tile
            // after them.
            mRecyclerView.setLayoutManager(new GridLayoutManager(
                    activity,
                    3,
                    GridLayoutManager.VERTICAL,
                    false));
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setAdapter(mDataAdapter);

            // This enables drag reordering within the adapter. Each holder supplies its allowed
            // directions through getDragFlagsAction.
            new RecyclerViewGroupAdapter.RecyclerViewGroupTouchHelper(mDataAdapter, true, false)
                    .attachToRecyclerView();

            // Ties the Next button to two inputs: the title field and the image count reported by
            // DataAdapterInputView.
            FormValidator.bind(
                    new FormValidator.InputView[]{
                            FormValidator.InputViewFactory.create(mInputTitle),
                            new DataAdapterInputView(),
                    },
                    new FormValidator.SubmitView[]{
                            FormValidator.SubmitViewFactory.create(mTitleBar.mNext),
                    });

            // The editor is captured once, so both watchers keep writing to this instance even if
            // the manager's current editor changes later.
            final WorkUploadEditor editor = WorkUploadEditorManager.getInstance().getCurrentWorkUploadEditor();
            mInputTitle.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every change is written straight into the editor. The setText calls in
                    // fillContentInternal also trigger this and write the same value back.
                    editor.title = s.toString();
                    // The counter shows the GBK length over the limit, for example "12/50".
                    mInputTitleMaxLength.setText(PassportRegexUtil.gbkLength(editor.title) + "/50");
                }
            });

            mInputDesc.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    editor.desc = s.toString();
                    mInputDescMaxLength.setText(PassportRegexUtil.gbkLength(editor.desc) + "/2000");
                }
            });

            // Filling happens after the watchers are registered, so the setText calls also update
            // both counters right away.
            fillContentInternal();
        }

        @Override
        public boolean onBackPressed() {
            // When a confirmation dialog was shown, the press is consumed and the dialog decides
            // whether to finish.
            if (showConfirmFinish()) {
                return true;
            }
            return super.onBackPressed();
        }

        @Override
        protected void onViewDataChanged() {
            fillContentInternal();
        }

        /**
         * A missing editor leaves the fields and grid as they are.
         */
        private void fillContentInternal() {
            WorkUploadEditor editor = WorkUploadEditorManager.getInstance().getCurrentWorkUploadEditor();
            if (editor == null) {
                Timber.e("editor is null");
                return;
            }
            mInputTitle.setText(editor.title);
            mInputDesc.setText(editor.desc);
            mDataAdapter.updateData();
        }

        private void onNextClick() {
            startDetailEditor();
        }

        private class TitleBarImpl extends TitleBar {

            /**
             * This field initializer runs after super(view), so the inherited more view already
             * exists and is reused as the Next button.
             */
            private TextView mNext = (TextView) more;

            public TitleBarImpl(View view) {
                super(view);
                titleText.setText("发布作品");

                mNext.setText("下一步");

                ViewUtil.onClick(back, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // False means there is nothing to confirm, so the screen finishes
                        // directly.
                        if (!showConfirmFinish()) {
                            requestFinishActivity();
                        }
                    }
                });

                ViewUtil.onClick(mNext, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        onNextClick();
                    }
                });
            }
        }

        public class ImageItemViewHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {

            /**
             * These initializers run after the super constructor has inflated the item layout, so
             * the lookups find the views.
             */
            private View mItemImage = findViewByID(R.id.item_image);
            private DraweeView mItemImageDraweeView = (DraweeView) ViewUtil.findViewById(mItemImage, R.id.simple_drawee_view);
            private View mItemDelete = findViewByID(R.id.item_delete);

            public ImageItemViewHolder(RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
                super(adapter, inflater, parent, R.layout.zcool_module_workupload_imageeditor_view_item);

                ViewUtil.onClick(mItemDelete, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        int adapterPosition = getAdapterPosition();
                        // The returned pair is used as start and count for notifyItemRangeRemoved.
                        // Null skips the notification.
                        int[] notifyRange = mDataAdapter.removeItem(adapterPosition);
                        if (notifyRange != null) {
                            // The removal notice reaches DataAdapterInputView's observer, which
                            // re-checks whether any images remain for the Next button.
                            mDataAdapter.notifyItemRangeRemoved(notifyRange[0], notifyRange[1]);
                        }
                    }
                });

                ViewUtil.onClick(itemView, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The adapter position is handed on as the image index for the pager
                        // editor.
                        startImagePagerEditor(getAdapterPosition());
                    }
                });
            }

            @Override
            protected void update(@NonNull Object data, int position) {
                Image image = (Image) data;
                String uri = image.isLocalImage() ? ("file://" + image.localPath) : image.serverUrl;
                DraweeViewHelper.setImageURI(mItemImageDraweeView, uri, false, null, IMAGE_VIEW_SIZE, IMAGE_VIEW_SIZE);
            }

            @Override
            public int getDragFlagsAction() {
                // 开启上下左右拖动
                return ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
        }

        public class ImageItemAddViewHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {

            private View mItemImage = findViewByID(R.id.item_image);
            private DraweeView mItemImageDraweeView = (DraweeView) ViewUtil.findViewById(mItemImage, R.id.simple_drawee_view);
            private View mItemDelete = findViewByID(R.id.item_delete);

            public ImageItemAddViewHolder(RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup container) {
                super(adapter, inflater, container, R.layout.zcool_module_workupload_imageeditor_view_item);

                // The add tile reuses the image item layout, with the delete control hidden.
                mItemDelete.setVisibility(View.GONE);

                ViewUtil.onClick(itemView, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Tapping the add tile opens the image picker.
                        startImagePicker();
                    }
                });
            }

            @Override
            protected void update(@NonNull Object data, int position) {
                // The add tile always shows the same fixed resource image, since its data is only
                // a placeholder.
                DraweeViewHelper.setImageURI(
                        mItemImageDraweeView,
                        "res://zcool/2131165422",
                        false,
                        null,
                        IMAGE_VIEW_SIZE,
                        IMAGE_VIEW_SIZE);
            }
        }

        private class DataAdapter extends RecyclerViewGroupAdapter {

            /**
             * The group ids double as view types: onCreateViewHolder builds an image holder for
             * GROUP_DEFAULT and an add holder for anything else.
             */
            private static final int GROUP_DEFAULT = 1;
            private static final int GROUP_ADD = 2;

            public DataAdapter(RecyclerView recyclerView) {
                super(recyclerView);
                // The add group holds one placeholder item, so the add tile shows even when there
                // are zero images.
                setGroupItems(GROUP_ADD, Arrays.asList("add"));
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if (viewType == GROUP_DEFAULT) {
                    return new ImageItemViewHolder(this, Content.this.mInflater, parent);
                }
                return new ImageItemAddViewHolder(this, Content.this.mInflater, parent);
            }

            public void updateData() {
                WorkUploadEditor editor = WorkUploadEditorManager.getInstance().getCurrentWorkUploadEditor();
                // This replaces the image group with the editor's list. The full-change notice
                // then makes DataAdapterInputView re-evaluate the Next button.
                setGroupItems(GROUP_DEFAULT, editor.images);
                notifyDataSetChanged();
            }
        }

        private class DataAdapterInputView extends FormValidator.InputViewFactory.BaseInputView {

            private DataAdapterInputView() {
                // Only full changes and range removals are observed, since the other observer
                // callbacks are left as the framework's empty defaults.
                mDataAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        // The listener may still be null before the validator has registered it,
                        // so changes before binding are ignored.
                        if (mOutListener != null) {
                            mOutListener.onContentChanged(DataAdapterInputView.this);
                        }
                    }

                    @Override
                    public void onItemRangeRemoved(int positionStart, int itemCount) {
                        onChanged();
                    }
                });
            }

            @Override
            public boolean isContentEnable() {
                // Only images count toward validity; the add tile never does. For example, with 0
                // images and the add tile the check is false.
                return mDataAdapter.getGroupItemCount(DataAdapter.GROUP_DEFAULT) > 0;
            }
        }
    }
}
