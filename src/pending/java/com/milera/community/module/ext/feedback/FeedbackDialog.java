package com.milera.community.module.ext.feedback;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.gridlayout.widget.GridLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedFeedbackLabel;
import com.milera.community.data.api.entity.trusted.TrustedImage;
import com.milera.community.data.api.entity.trusted.TrustedPic;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.inkstone.lang.GBKLengthInputFilter;
import com.milera.community.lang.SimpleMessageException;
import com.milera.community.data.category.FeedbackLabelManager;
import com.milera.community.module.ext.TitleBar;
import com.milera.community.module.ext.feedback.imagepicker.ImagePickerDialog;
import com.milera.community.module.ext.imagepicker.ImageInfo;
import com.milera.community.module.ext.imagepicker.Images;
import com.milera.community.module.ext.imagepreview.ImagePreviewData;
import com.milera.community.module.ext.imagepreview.ImagePreviewDialog;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.SimpleToastUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.ext.backstack.ViewBackLayer;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.lang.DisposableHolder;
import com.milera.inkstone.lang.FormValidator;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.DimenUtil;
import com.milera.androidxx.util.NetworkUtil;
import com.milera.inkstone.util.SystemUtil;
import com.milera.inkstone.util.ViewUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import timber.log.Timber;

public class FeedbackDialog extends ExtOverlay {

    private final int IMAGE_VIEW_SIZE = DimenUtil.dp2px(60);

    @BindView(R.id.title_bar) View mTitleBarView;
    private TitleBar mTitleBar;
    @BindView(R.id.grid_layout) GridLayout mGridLayout;
    @BindView(R.id.input_text) EditText mInputText;
    @BindView(R.id.input_image) View mInputImage;
    @BindView(R.id.input_image_delete) View mInputImageDelete;
    @BindView(R.id.input_image_add) View mInputImageAdd;
    @BindView(R.id.input_email) EditText mInputEmail;
    @BindView(R.id.submit) View mSubmit;

    private final ViewDialog mViewDialog;

    public FeedbackDialog(@NonNull Activity activity) {
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(findActivityContentView(activity))
                .setContentView(R.layout.zcool_module_ext_feedback_dialog)
                .setContentViewShowAnimator(R.animator.inkstone_dialog_slide_in_from_bottom)
                .setContentViewHideAnimator(R.animator.inkstone_dialog_slide_out_to_bottom)
                .setOnHideListener(new ViewBackLayer.OnHideListener() {
                    @Override
                    public void onHide(boolean animated) {
                        // View fields stay null until ButterKnife binds them.
                        if (mInputText != null) {
                            SystemUtil.hideSoftKeyboard(mInputText);
                        }
                        mDefaultRequestHolder.clear();
                        dismissSubmitProgressDialog();
                    }
                })
                .create();
        ViewUtil.onClick(mViewDialog.getDecorView(), null);
        // Binding must follow create(), because the views come from the dialog's decor view. Every
        // field used below depends on it.
        ButterKnife.bind(this, mViewDialog.getDecorView());

        mTitleBar = new TitleBar(mTitleBarView);
        ViewUtil.onClick(mTitleBar.back, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mViewDialog.hide(false);
            }
        });

        FormValidator.bind(new FormValidator.InputView[]{
                mFeedbackLabelInputView,
                FormValidator.InputViewFactory.create(mInputText),
        }, new FormValidator.SubmitView[]{
                FormValidator.SubmitViewFactory.create(mSubmit)
        });

        // Caps the contact input at 40 as measured by GBKLengthInputFilter.
        mInputEmail.setFilters(new InputFilter[]{
            new GBKLengthInputFilter(40, true)
        });

        List<TrustedFeedbackLabel> localData = FeedbackLabelManager.getInstance().getData();
        int size = localData.size();
        for (TrustedFeedbackLabel item : localData) {
            inflateItem(item);
        }
        if (size > 0) {
            int columnCount = mGridLayout.getColumnCount();
            // Pads the label grid with invisible cells so that the last row is full. With 3
            // columns and 7 labels, 7 % 3 = 1 and offset = 2, giving 9 cells. With 6 labels,
            // offset = 3 equals columnCount and nothing is added.
            int offset = columnCount - (size % columnCount);
            if (offset > 0 && offset < columnCount) {
                for (int i = 0; i < offset; i++) {
                    inflateItem(null);
                }
            }
        }

        DraweeViewHelper.setImageURI(mInputImageAdd, "res://zcool/2131165422", false, null, IMAGE_VIEW_SIZE, IMAGE_VIEW_SIZE);
        ViewUtil.onClick(mInputImageAdd, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                startPickImage();
            }
        });
        ViewUtil.onClick(mInputImage, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showImagePreview();
            }
        });
        ViewUtil.onClick(mInputImageDelete, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                setSelectedImage(null);
            }
        });
        syncSelectedImageStatus();

        ViewUtil.onClick(mSubmit, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                submit();
            }
        });
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    /**
     * Returns true only if the permission is already granted. Otherwise it requests it with code
     * 101 and returns false, so startPickImage stops and picking waits for a later tap.
     */
    private boolean startPickImagePermissionRequest() {
        if (ActivityCompat.checkSelfPermission(mViewDialog.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(mViewDialog.getActivity(),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                101);
        return false;
    }

    private void startPickImage() {
        if (!startPickImagePermissionRequest()) {
            Timber.d("permission WRITE_EXTERNAL_STORAGE required");
            return;
        }

        new ImagePickerDialog(mViewDialog.getActivity()) {
            @Override
            public void onImageSelectComplete(Images result) {
                List<ImageInfo> selectedImages = result.getSelectedImages();
                if (selectedImages != null && !selectedImages.isEmpty()) {
                    // Only the first selected image is kept. The form holds at most one.
                    setSelectedImage(selectedImages.get(0).filePath);
                }
            }
        }.getViewDialog().show();
    }

    private void showImagePreview() {
        ImagePreviewData data = new ImagePreviewData();
        data.ignoreLongPressed = true;
        data.images = new ArrayList<>();

        TrustedImage image = new TrustedImage();
        // mLocalImagePath is a plain file path, and the preview expects a URL.
        image.url = "file://" + mLocalImagePath;
        data.images.add(image);

        new ImagePreviewDialog(mViewDialog.getActivity(), data).getViewDialog().show();
    }

    private String mLocalImagePath;

    private void setSelectedImage(String localImagePath) {
        mLocalImagePath = localImagePath;
        syncSelectedImageStatus();
    }

    private void syncSelectedImageStatus() {
        // A null or empty path means no image. This shows the add button in place of the
        // thumbnail.
        if (!TextUtils.isEmpty(mLocalImagePath)) {
            DraweeViewHelper.setImageURI(mInputImage, "file://" + mLocalImagePath, false, null, IMAGE_VIEW_SIZE, IMAGE_VIEW_SIZE);
            mInputImage.setVisibility(View.VISIBLE);
            mInputImageAdd.setVisibility(View.GONE);
        } else {
            mInputImage.setVisibility(View.GONE);
            mInputImageAdd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null item makes an invisible placeholder cell with no click handler. The holder is stored
     * under R.id.grid_layout for postInvalidateForFeedbackLabel.
     */
    private void inflateItem(@Nullable final TrustedFeedbackLabel item) {
        View itemView = mViewDialog.getActivity().getLayoutInflater().inflate(R.layout.zcool_module_ext_feedback_dialog_item, mGridLayout, false);

        FeedbackLabelViewHolder viewHolder = new FeedbackLabelViewHolder(item, itemView);
        viewHolder.updateSelectedStatus();
        itemView.setTag(R.id.grid_layout, viewHolder);

        if (item != null) {
            TextView tvName = ViewUtil.findViewById(itemView, R.id.item_name);
            tvName.setText(item.name);

            ViewUtil.onClick(itemView, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    selectFeedbackLabel(item);
                }
            });
        } else {
            itemView.setVisibility(View.INVISIBLE);
        }
        mGridLayout.addView(itemView);

    }

    private void postInvalidateForFeedbackLabel() {
        int childCount = mGridLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = mGridLayout.getChildAt(i);
            FeedbackLabelViewHolder viewHolder = (FeedbackLabelViewHolder) view.getTag(R.id.grid_layout);
            if (viewHolder != null) {
                viewHolder.updateSelectedStatus();
            } else {
                // A child without a holder is logged and skipped, not thrown.
                new IllegalStateException("view holder is null, child->" + i + ", size->" + childCount)
                        .printStackTrace();
            }
        }
    }

    private class FeedbackLabelViewHolder {
        final TrustedFeedbackLabel item;
        final View itemView;
        private FeedbackLabelViewHolder(TrustedFeedbackLabel item, View itemView) {
            this.item = item;
            this.itemView = itemView;
        }
        public void updateSelectedStatus() {
            // Selection is compared by identity. Placeholder cells have a null item and are never
            // selected.
            boolean selected = this.item != null && mSelectedFeedbackLabel == item;
            this.itemView.setSelected(selected);
        }
    }

    private TrustedFeedbackLabel mSelectedFeedbackLabel;
    private Dialog mSubmitProgressDialog;

    /**
     * Notifies FormValidator first so the submit view's state follows the new selection, then
     * repaints the selected state of every cell.
     */
    private void selectFeedbackLabel(TrustedFeedbackLabel feedbackLabel) {
        mSelectedFeedbackLabel = feedbackLabel;
        FormValidator.InputView.OnContentChangedListener listener = mFeedbackLabelOnContentChangedListener;
        if (listener != null) {
            listener.onContentChanged(mFeedbackLabelInputView);
        }
        postInvalidateForFeedbackLabel();
    }

    private void dismissSubmitProgressDialog() {
        if (mSubmitProgressDialog != null) {
            if (mSubmitProgressDialog.isShowing()) {
                mSubmitProgressDialog.dismiss();
            }
            // Clearing the field makes the submit guard treat the dialog as gone.
            mSubmitProgressDialog = null;
        }
    }

    private void showSubmitProgressDialog() {
        // Any earlier progress dialog is closed first, so only one is tracked.
        dismissSubmitProgressDialog();
        mSubmitProgressDialog = new AlertDialog.Builder(mViewDialog.getActivity())
                .setMessage("提交中, 请稍后...")
                .setCancelable(false)
                .show();
    }

    private void submit() {
        Timber.v("submit");
        // While the progress dialog is showing, a repeated tap is ignored instead of sending a
        // second request.
        if (mSubmitProgressDialog != null && mSubmitProgressDialog.isShowing()) {
            Timber.e("submit progress dialog already shown");
            return;
        }
        // These values are read on the UI thread before any background work starts. Later edits to
        // the form don't change a submission already in flight.
        final TrustedFeedbackLabel feedbackLabel = mSelectedFeedbackLabel;
        final String feedbackContent = mInputText.getText().toString();
        final String localImagePath = mLocalImagePath;
        final String contactValue = mInputEmail.getText().toString();

        if (feedbackLabel == null) {
            ToastUtil.show("请选择分类标签");
            return;
        }
        if (TextUtils.isEmpty(feedbackContent)) {
            ToastUtil.show("请输入你要反馈的问题和意见");
            return;
        }

        // Both the success and error consumers dismiss this dialog, which lets the guard above
        // pass again.
        showSubmitProgressDialog();
        // Both blockingGet calls run on the io scheduler in sequence: upload first, then submit.
        // The holder is cleared in onHide, so closing the dialog drops the pending request.
        mDefaultRequestHolder.set(Single.fromCallable(new Callable<TrustedResponse<TrustedPic>>() {
            @Override
            public TrustedResponse<TrustedPic> call() throws Exception {
                if (TextUtils.isEmpty(localImagePath)) {
                    // no image selected: a local placeholder response, the upload is skipped
                    TrustedResponse<TrustedPic> empty = new TrustedResponse<>();
                    // The map step below reads an image URL only when code is 0, so -10 sends the
                    // feedback with a null image.
                    empty.code = -10;
                    return empty;
                }
                TrustedResponse<TrustedPic> uploadResponse = ApiManager.getInstance().getPicUploadApi()
                        .uploadFeedbackPicture(new File(localImagePath))
                        .blockingGet();
                // Throwing here skips addFeedback. The error consumer then toasts the server's
                // message through SimpleMessageException.
                if (uploadResponse.code != 0 || uploadResponse.data == null) {
                    throw new SimpleMessageException(uploadResponse.message);
                }
                return uploadResponse;
            }
        }).map(new Function<TrustedResponse<TrustedPic>, TrustedResponse<Object>>() {
            @Override
            public TrustedResponse<Object> apply(TrustedResponse<TrustedPic> picResponse) throws Exception {
                String imageUrl = null;
                // Only a successful upload supplies a URL. The -10 placeholder leaves imageUrl
                // null.
                if (picResponse.code == 0 && picResponse.data != null) {
                    imageUrl = picResponse.data.imagePath;
                }
                return ApiManager.getInstance().getApi().addFeedback(
                        feedbackLabel.id,
                        imageUrl,
                        feedbackContent,
                        contactValue
                ).blockingGet();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<Object>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull TrustedResponse<Object> response) throws Exception {
                        dismissSubmitProgressDialog();
                        // Code 0 means the feedback was accepted. Any other code shows the
                        // server's code and message.
                        if (response.code == 0) {
                            showExitConfirmDialogAndHide();
                        } else {
                            SimpleToastUtil.showServerError(response.code, response.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        dismissSubmitProgressDialog();
                        throwable.printStackTrace();
                        if (throwable instanceof SimpleMessageException) {
                            ToastUtil.show(((SimpleMessageException) throwable).getSimpleMessage());
                            return;
                        }
                        // An error without a server message counts as a network error only when no
                        // network is active.
                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                        } else {
                            SimpleToastUtil.showServerError();
                        }
                    }
                }));
    }

    private void showExitConfirmDialogAndHide() {
        AlertDialog dialog = new AlertDialog.Builder(mViewDialog.getActivity())
                .setMessage("我们已经收到了您的反馈, 感谢您帮助我们改进站酷.")
                .setCancelable(false)
                .setPositiveButton("好哒", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // This runs on every dismissal, whether from the button or the timer, so
                        // the feedback dialog always closes after a successful submit.
                        mViewDialog.hide(false);
                    }
                })
                .show();
        // The confirmation closes by itself after 3000 ms if it hasn't been closed already. Either
        // way, its dismiss listener hides the feedback dialog.
        dismissDelay(new WeakReference<>(dialog), 3000L);
    }

    /**
     * Holds the dialog weakly, so the pending delayed task doesn't keep the dialog reachable.
     */
    private static void dismissDelay(final WeakReference<Dialog> dialogRef, long delay) {
        Threads.postUi(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = dialogRef.get();
                // The dialog may already be gone or dismissed by its button. Dismissing again is
                // skipped.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, delay);
    }

    private FormValidator.InputView.OnContentChangedListener mFeedbackLabelOnContentChangedListener;
    /**
     * The label "input" has content only once a label is chosen. FormValidator installs its
     * listener here, and selectFeedbackLabel calls that listener.
     */
    private final FormValidator.InputView mFeedbackLabelInputView = new FormValidator.InputView() {
        @Override
        public boolean isContentEnable() {
            return mSelectedFeedbackLabel != null;
        }

        @Override
        public void setOnContentChangedListener(OnContentChangedListener onContentChangedListener) {
            mFeedbackLabelOnContentChangedListener = onContentChangedListener;
        }
    };

    /**
     * Field initializers run before the constructor body, so this holder and the label input view
     * exist before the constructor uses them.
     */
    private final DisposableHolder mDefaultRequestHolder = new DisposableHolder();

}
