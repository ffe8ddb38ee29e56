/*
 * Builds the intents for starting a publish. One opens a photo picker capped at a photo count,
 * with the camera off and GIFs shown. One reads the chosen paths back from the picker result. One
 * stores paths in the temporary publish manager and opens the photo grid editor.
 */
package com.milera.community.ui2.publish;

import android.app.Activity;
import android.content.Intent;
import androidx.annotation.NonNull;

import com.milera.community.ui2.publish.data.TmpPublishManager;
import com.milera.community.ui2.publish.ui.PublishPhotosGridEditorActivity;

import java.util.ArrayList;

import me.iwf.photopicker.utils.PhotoPickerIntent;

/**
 * Utilities to create a {@link Intent} to pick photos and to open the publish editor
 */
public class PublishUtil {

    public static final int MAX_PHOTO_COUNT = 100;

    private PublishUtil() {}

    public static Intent createPublishIntent(final Activity activity) {
        // Uses MAX_PHOTO_COUNT, which is 100, as the picker limit.
        return createPublishIntent(activity, MAX_PHOTO_COUNT);
    }

    public static Intent createPublishIntent(final Activity activity, final int maxPhotoCount) {
        final PhotoPickerIntent intent = new PhotoPickerIntent(activity);
        intent.setPhotoCount(maxPhotoCount);
        intent.setShowCamera(false);
        intent.setShowGif(true);
        return intent;
    }

    public static ArrayList<String> getPublishPhotos(final Intent resultData) {
        ArrayList<String> photos = null;
        if (resultData != null) {
            // Returns null when there is no result intent or no list under "SELECTED_PHOTOS".
            photos = resultData.getStringArrayListExtra("SELECTED_PHOTOS");
        }
        return photos;
    }

    public static Intent createPublishIntent(
        final Activity activity,
        @NonNull final ArrayList<String> morePhotos) {
        // The photos go to the TmpPublishManager singleton, not into the intent, so this call must
        // come before the editor activity starts.
        TmpPublishManager.getInstance().create(morePhotos);
        final Intent intent = new Intent(activity, PublishPhotosGridEditorActivity.class);
        return intent;
    }
}
