/*
 * Reacts to the result of a picture upload for search. It first closes the activity's loading
 * dialog, then shows an error text as a toast or opens the picture result screen with the uploaded
 * image's details. It reads and drives the SearchActivity passed in, so it must be observed only
 * while that activity is alive.
 */
package app.search.listener;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Observer;

import app.common.ToastUtil;
import app.outline.StringFormatter;

import com.milera.common.R;
import com.milera.community.ui.publish.bean.UploadResponseEntity;
import com.milera.community.ui.search.view.PicSearchPicResultActivity;
import com.milera.community.ui.search.view.SearchActivity;

public final class PicSearchUploadObserver implements Observer {
    public final SearchActivity activity;

    public PicSearchUploadObserver(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public final void onChanged(Object value) {
        SearchActivity searchActivity = this.activity;
        Dialog loadingDialog = searchActivity.loadingDialog;
        // The dialog is dismissed before the type check, so it closes for every emitted value,
        // including a value that matches neither branch below.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (value instanceof String) {
            ToastUtil.showToast((String) value);
        } else if (value instanceof UploadResponseEntity) {
            UploadResponseEntity uploadResponseEntity = (UploadResponseEntity) value;
            String localPath = uploadResponseEntity.getLocalPath();
            String idStr = uploadResponseEntity.getIdStr();
            int width = uploadResponseEntity.getWidth();
            int height = uploadResponseEntity.getHeight();
            Intent intent = new Intent(searchActivity, PicSearchPicResultActivity.class);
            // The result screen gets four extras: the local path and image id as strings, and the
            // width and height as ints.
            Bundle bundle = StringFormatter.bundleOf("INTENT_KEY_PICTURE_LOCAL_PATH", localPath, "INTENT_KEY_IMAGE_ID", idStr);
            bundle.putInt("INTENT_KEY_IMAGE_WIDTH", width);
            bundle.putInt("INTENT_KEY_IMAGE_HEIGHT", height);
            intent.putExtras(bundle);
            searchActivity.startActivity(intent);
            // common_anim_bottom_in is the enter animation for the new screen, and
            // common_anim_none is the exit animation for the search screen.
            searchActivity.overridePendingTransition(R.anim.common_anim_bottom_in, R.anim.common_anim_none);
        }
    }
}
