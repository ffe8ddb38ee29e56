/*
 * Reacts to the result of publishing a draft on the composition fragment. On success it shows a
 * toast, shows the draft row, sends a "publish_success" event built from the upload entity, resets
 * PublishDraftManager and asks the other details fragment, if there is one, to load type 1. On
 * failure it saves the draft with status 2 and sets the draft row up as an error state: cover
 * shown, progress text hidden, delete and reload icons, an error progress drawable at zero, and
 * the draft's title and cover image. Both paths read the draft and upload entities from
 * PublishDraftManager.
 */
package app.mine.listener;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.outline.StringFormatter;
import app.imageloader.core.ImageLoaderRequest;
import app.common.ToastUtil;
import app.album.selection.PublishDraftManager;
import app.base.util.ViewUtils;

import com.milera.common.widget.image.ImageLoaderView;
import com.milera.community.R;
import com.milera.community.ui.mine.view.MineCompositionTypeFragment;
import com.milera.community.ui.mine.view.MineDetailsFragment;
import com.milera.community.ui.publish.bean.PublishUploadEntity;
import com.milera.community.ui.publish.bean.PublishUploadTagsEntity;
import com.milera.core.net.WrapResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PublishResultObserver implements Observer {
    public final MineCompositionTypeFragment fragment;

    public PublishResultObserver(MineCompositionTypeFragment fragment) {
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        WrapResponse it = (WrapResponse) value;
        if (it.isSuccessful()) {
            // A null or empty publish time picks text_publish_success; any other value picks
            // text_publish_success_of_on_time.
            ToastUtil.showToast(ViewUtils.getString(PublishDraftManager.INSTANCE.getDraftEntity().getPublishTime() == null || PublishDraftManager.INSTANCE.getDraftEntity().getPublishTime().length() == 0 ? R.string.text_publish_success : R.string.text_publish_success_of_on_time));
            RelativeLayout mRlDraft = (RelativeLayout) this.fragment.findView(R.id.mRlDraft);
            Intrinsics.checkNotNullExpressionValue(mRlDraft, "mRlDraft");
            ViewUtils.show((View) mRlDraft);
            PublishUploadEntity uploadEntity = PublishDraftManager.INSTANCE.getUploadEntity();
            // These keys and values make up the "publish_success" event, and every value is a
            // string.
            HashMap<String, String> attrs = new HashMap<>();
            attrs.put("click_type", "publish");
            attrs.put("article_type_1", String.valueOf(uploadEntity.getCate()));
            attrs.put("article_type_2", String.valueOf(uploadEntity.getSubcate()));
            attrs.put("article_trade", String.valueOf(uploadEntity.getIndustry()));
            // An allowrightclick of 0 becomes "1", and any other value becomes "0".
            attrs.put("allow_save", uploadEntity.getAllowrightclick() == 0 ? "1" : "0");
            // Type 1 and any unknown type map to "imitate", type 2 to "original" and type 3 to
            // "ai".
            switch (uploadEntity.getType()) {
                case 1:
                    attrs.put("declaration", "imitate");
                    break;
                case 2:
                    attrs.put("declaration", "original");
                    break;
                case 3:
                    attrs.put("declaration", "ai");
                    break;
                default:
                    attrs.put("declaration", "imitate");
                    break;
            }
            List tagList = new ArrayList();
            List<PublishUploadTagsEntity> productTags = uploadEntity.getProductTags();
            for (PublishUploadTagsEntity tagEntity : productTags) {
                tagList.add(tagEntity.getName());
            }
            // Tag names ["red", "blue"] print as "[red, blue]", and removing both brackets leaves
            // "red, blue"; any bracket inside a tag name is removed as well.
            String tagString = tagList.toString();
            Intrinsics.checkNotNullExpressionValue(tagString, "tagList.toString()");
            String withoutOpenBracket = StringsKt.replace(tagString, "[", "", false);
            String withoutBrackets = StringsKt.replace(withoutOpenBracket, "]", "", false);
            attrs.put("tag", withoutBrackets);
            ViewUtils.trackEvent("publish_success", attrs);
            // The reset runs after every read of the upload entity above, so the event carries the
            // published values.
            PublishDraftManager.INSTANCE.reset();
            MineDetailsFragment mineDetailsFragment = (MineDetailsFragment) this.fragment.getOtherFragment();
            if (mineDetailsFragment != null) {
                // Only a MineDetailsFragment returned by getOtherFragment is reloaded; with none,
                // the success path ends here.
                mineDetailsFragment.loadByType(1);
                return;
            }
            return;
        }
        // Any unsuccessful response keeps the work as a draft, saved with status 2.
        PublishDraftManager.INSTANCE.saveDraft(2);
        RelativeLayout draftLayout = (RelativeLayout) this.fragment.findView(R.id.mRlDraft);
        Intrinsics.checkNotNullExpressionValue(draftLayout, "mRlDraft");
        ViewUtils.show((View) draftLayout);
        ImageLoaderView mIvDraftCover = (ImageLoaderView) this.fragment.findView(R.id.mIvDraftCover);
        Intrinsics.checkNotNullExpressionValue(mIvDraftCover, "mIvDraftCover");
        ViewUtils.show((View) mIvDraftCover);
        TextView mTvDraftProgress = (TextView) this.fragment.findView(R.id.mTvDraftProgress);
        Intrinsics.checkNotNullExpressionValue(mTvDraftProgress, "mTvDraftProgress");
        ViewUtils.hide((View) mTvDraftProgress);
        ProgressBar mDraftProgressBar = (ProgressBar) this.fragment.findView(R.id.mDraftProgressBar);
        Intrinsics.checkNotNullExpressionValue(mDraftProgressBar, "mDraftProgressBar");
        ViewUtils.show((View) mDraftProgressBar);
        // Both action icons are shown and given the delete and reload drawables.
        ImageView mIvDraftAction1 = (ImageView) this.fragment.findView(R.id.mIvDraftAction1);
        Intrinsics.checkNotNullExpressionValue(mIvDraftAction1, "mIvDraftAction1");
        ViewUtils.show((View) mIvDraftAction1);
        ImageView mIvDraftAction2 = (ImageView) this.fragment.findView(R.id.mIvDraftAction2);
        Intrinsics.checkNotNullExpressionValue(mIvDraftAction2, "mIvDraftAction2");
        ViewUtils.show((View) mIvDraftAction2);
        ((ImageView) this.fragment.findView(R.id.mIvDraftAction1)).setImageResource(R.drawable.ic_svg_publish_draft_delete);
        ((ImageView) this.fragment.findView(R.id.mIvDraftAction2)).setImageResource(R.drawable.ic_svg_publish_draft_reload);
        ((ProgressBar) this.fragment.findView(R.id.mDraftProgressBar)).setProgressDrawable(ViewUtils.getDrawable(R.drawable.progress_bar_drawable_error));
        ProgressBar progressBar = (ProgressBar) this.fragment.findView(R.id.mDraftProgressBar);
        Collection imgList = PublishDraftManager.INSTANCE.getDraftEntity().getImgList();
        // With a null or empty image list the max is 0; with three images it is 3, and progress 0
        // leaves the bar empty.
        progressBar.setMax(imgList == null || imgList.isEmpty() ? 0 : PublishDraftManager.INSTANCE.getDraftEntity().getImgList().size());
        ((ProgressBar) this.fragment.findView(R.id.mDraftProgressBar)).setProgress(0);
        ((TextView) this.fragment.findView(R.id.mTvDraftName)).setText(PublishDraftManager.INSTANCE.getDraftEntity().getTitle());
        // The cover is loaded from the draft's cover path into the cover view shown above.
        ImageLoaderRequest imageLoaderRequest = new ImageLoaderRequest(this.fragment.requireActivity());
        imageLoaderRequest.url = PublishDraftManager.INSTANCE.getDraftEntity().getCoverPath();
        imageLoaderRequest.into((ImageLoaderView) this.fragment.findView(R.id.mIvDraftCover));
    }
}
