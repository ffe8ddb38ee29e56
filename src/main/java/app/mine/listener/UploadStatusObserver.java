/*
 * Maps integer upload statuses onto the draft row of MineCompositionTypeFragment and the shared
 * PublishDraftManager. The codes -100 through -95 each select a branch: show upload progress,
 * cancel and maybe submit again, show an error state twice over (one guarded by the cancelled
 * flag), ignore, or restore a saved draft. Every other value, null included, is treated as a
 * progress tick that updates the bar and its text. Several branches persist the draft with
 * saveDraft and change the manager's cancelled and publishing flags, which later updates then
 * read.
 */
package app.mine.listener;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.milera.common.widget.image.ImageLoaderView;
import com.milera.community.R;
import com.milera.community.ui.mine.view.MineCompositionTypeFragment;
import com.milera.community.ui.mine.vm.MineCompositionViewModel;
import com.milera.community.ui.publish.bean.PublishUploadEntity;

import app.album.selection.PublishDraftManager;
import app.base.util.ViewUtils;
import app.config.AppConfig;
import app.mine.callbacks.CompositionStatusCallback;
import app.publish.select.UploadRequest;
import kotlin.jvm.internal.Intrinsics;

public final class UploadStatusObserver implements Observer {

    public final MineCompositionTypeFragment fragment;

    public UploadStatusObserver(MineCompositionTypeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        MineCompositionTypeFragment fragment = this.fragment;
        Integer status = (Integer) value;
        int userId = fragment.userId;
        int buildType = AppConfig.buildType;
        // With buildType 0 every update is handled. Otherwise the fragment's userId must equal it:
        // for example, userId 5 with buildType 5 passes, while userId 5 with buildType 7 drops the
        // update without any change.
        if (userId == buildType || buildType == 0) {
            // Each nested test moves on toward the next code only when status is null or differs.
            // A null status therefore passes every check and lands in the progress branch at the
            // bottom.
            if (status == null || status != -100) {
                if (status == null || status != -99) {
                    if (status == null || status != -98) {
                        // -97 is dropped without touching views or the manager.
                        if (status != null && status == -97) {
                            return;
                        }
                        if (status == null || status != -96) {
                            TextView textView;
                            String text;
                            if (status == null || status != -95) {
                                PublishDraftManager draftManager = PublishDraftManager.INSTANCE;
                                // saveDraft(3) is skipped when the publish status is already 3.
                                if (draftManager.getPublishStatus() != 3) {
                                    draftManager.saveDraft(3);
                                }
                                ((ProgressBar)fragment.findView(R.id.mDraftProgressBar)).setProgress(PublishDraftManager.INSTANCE.getUploadedCount().get());
                                ((ProgressBar)fragment.findView(R.id.mDraftProgressBar)).setMax(PublishDraftManager.INSTANCE.getTotalCount().get());
                                textView = (TextView)fragment.findView(R.id.mTvDraftProgress);
                                // The bar takes the raw uploaded and total counts, but the text
                                // scales uploaded by 0.96 and so trails the bar. For example, 10
                                // of 10 passes 9.6 and 10 to formatProgress.
                                text = fragment.formatProgress((double)PublishDraftManager.INSTANCE.getUploadedCount().get() * 0.96, PublishDraftManager.INSTANCE.getTotalCount().get());
                            } else {
                                // -95 restores the saved draft. When restoreDraft returns false,
                                // the row is hidden and nothing else changes.
                                if (!PublishDraftManager.INSTANCE.restoreDraft()) {
                                    RelativeLayout mRlDraft = (RelativeLayout)fragment.findView(R.id.mRlDraft);
                                    ViewUtils.hide(mRlDraft);
                                    return;
                                }
                                // A restored draft shows no cover, progress text or bar, and sets
                                // the two action buttons to the edit and delete icons.
                                RelativeLayout mRlDraft = (RelativeLayout)fragment.findView(R.id.mRlDraft);
                                ViewUtils.show(mRlDraft);
                                ImageLoaderView mIvDraftCover = (ImageLoaderView)fragment.findView(R.id.mIvDraftCover);
                                ViewUtils.hide(mIvDraftCover);
                                TextView mTvDraftProgress = (TextView)fragment.findView(R.id.mTvDraftProgress);
                                ViewUtils.hide(mTvDraftProgress);
                                ProgressBar mDraftProgressBar = (ProgressBar)fragment.findView(R.id.mDraftProgressBar);
                                ViewUtils.hide(mDraftProgressBar);
                                int action1Id = R.id.mIvDraftAction1;
                                ImageView mIvDraftAction1 = (ImageView)fragment.findView(action1Id);
                                ViewUtils.show(mIvDraftAction1);
                                int action2Id = R.id.mIvDraftAction2;
                                ImageView mIvDraftAction2 = (ImageView)fragment.findView(action2Id);
                                ViewUtils.show(mIvDraftAction2);
                                ((ImageView)fragment.findView(action1Id)).setImageResource(R.drawable.ic_svg_publish_draft_edit);
                                ((ImageView)fragment.findView(action2Id)).setImageResource(R.drawable.ic_svg_publish_draft_delete);
                                textView = (TextView)fragment.findView(R.id.mTvDraftName);
                                // The label is the draft string followed directly by the draft
                                // title.
                                text = Intrinsics.stringPlus(ViewUtils.getString(R.string.text_draft), PublishDraftManager.INSTANCE.getDraftEntity().getTitle());
                            }
                            textView.setText(text);
                            return;
                        }
                        // -96 shows the error state without checking the cancelled flag: delete
                        // and reload icons, the error drawable with the bar fixed at 80 of 100,
                        // and the draft saved with 2.
                        TextView mTvDraftProgress = (TextView)fragment.findView(R.id.mTvDraftProgress);
                        ViewUtils.hide(mTvDraftProgress);
                        int action1Id = R.id.mIvDraftAction1;
                        ImageView mIvDraftAction1 = (ImageView)fragment.findView(action1Id);
                        ViewUtils.show(mIvDraftAction1);
                        int action2Id = R.id.mIvDraftAction2;
                        ImageView mIvDraftAction2 = (ImageView)fragment.findView(action2Id);
                        ViewUtils.show(mIvDraftAction2);
                        ((ImageView)fragment.findView(action1Id)).setImageResource(R.drawable.ic_svg_publish_draft_delete);
                        ((ImageView)fragment.findView(action2Id)).setImageResource(R.drawable.ic_svg_publish_draft_reload);
                        ProgressBar mDraftProgressBar = (ProgressBar)fragment.findView(R.id.mDraftProgressBar);
                        mDraftProgressBar.setProgressDrawable(ViewUtils.getDrawable(R.drawable.progress_bar_drawable_error));
                        ((ProgressBar)fragment.findView(R.id.mDraftProgressBar)).setProgress(80);
                        ((ProgressBar)fragment.findView(R.id.mDraftProgressBar)).setMax(100);
                        PublishDraftManager.INSTANCE.saveDraft(2);
                    } else {
                        PublishDraftManager draftManager = PublishDraftManager.INSTANCE;
                        // -98 does nothing once the manager is cancelled, so a repeated -98, or
                        // one arriving after -99, changes nothing and leaves publishing untouched.
                        if (PublishDraftManager.INSTANCE.getCancelled()) {
                            return;
                        }
                        TextView mTvDraftProgress = (TextView)fragment.findView(R.id.mTvDraftProgress);
                        ViewUtils.hide(mTvDraftProgress);
                        int action1Id = R.id.mIvDraftAction1;
                        ImageView mIvDraftAction1 = (ImageView)fragment.findView(action1Id);
                        ViewUtils.show(mIvDraftAction1);
                        int action2Id = R.id.mIvDraftAction2;
                        ImageView mIvDraftAction2 = (ImageView)fragment.findView(action2Id);
                        ViewUtils.show(mIvDraftAction2);
                        ((ImageView)fragment.findView(action1Id)).setImageResource(R.drawable.ic_svg_publish_draft_delete);
                        ((ImageView)fragment.findView(action2Id)).setImageResource(R.drawable.ic_svg_publish_draft_reload);
                        ProgressBar mDraftProgressBar = (ProgressBar)fragment.findView(R.id.mDraftProgressBar);
                        mDraftProgressBar.setProgressDrawable(ViewUtils.getDrawable(R.drawable.progress_bar_drawable_error));
                        ((ProgressBar)fragment.findView(R.id.mDraftProgressBar)).setProgress(80);
                        ((ProgressBar)fragment.findView(R.id.mDraftProgressBar)).setMax(100);
                        draftManager.saveDraft(2);
                        // Marking the manager cancelled here turns later -98 and -99 updates into
                        // no-ops until the flag is cleared elsewhere.
                        PublishDraftManager.INSTANCE.setCancelled(true);
                    }
                    // Both error branches end by clearing the publishing flag.
                    PublishDraftManager.INSTANCE.setPublishing(false);
                } else {
                    PublishDraftManager draftManager = PublishDraftManager.INSTANCE;
                    // -99 acts only while the manager is not yet cancelled. It sets cancelled,
                    // stops publishing, and then either resets the manager when the upload title
                    // is null or empty, or passes the upload entity to fetchDataSilent in an
                    // UploadRequest with a CompositionStatusCallback.
                    if (!PublishDraftManager.INSTANCE.getCancelled()) {
                        PublishDraftManager.INSTANCE.setCancelled(true);
                        PublishDraftManager.INSTANCE.setPublishing(false);
                        String title = PublishDraftManager.INSTANCE.getUploadEntity().getTitle();
                        if (title == null || title.length() == 0) {
                            draftManager.reset();
                        } else {
                            MineCompositionViewModel viewModel = (MineCompositionViewModel)fragment.getViewModel();
                            PublishUploadEntity uploadEntity = PublishDraftManager.INSTANCE.getUploadEntity();
                            viewModel.fetchDataSilent(new UploadRequest(uploadEntity), new CompositionStatusCallback(viewModel));
                        }
                    }
                }
            } else {
                // -100 leaves everything to the fragment's upload progress display.
                fragment.showDraftUploadProgress();
            }
        }
    }
}
