package com.milera.community.content;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.storage.DownloadDirs;

import com.milera.community.R;
import com.milera.community.ui.image.view.ElleVexActivity;
import com.milera.community.ui.mine.ScreenSteps;
import com.milera.community.web.WebViewH5Activity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A picture of the work's page opens full-screen (the page's photoBrowser call); a long
 * press offers saving it, and the picture's bytes land in the download folder.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    @Test
    public void aPictureOfTheWorkOpensFullScreenAndSaves() throws Exception {
        ContentTestSupport support = new ContentTestSupport();
        int bob = support.server.store().addUser("bob", "");
        support.server.store().addWork(bob, "Poster", "", false);
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        String first = support.server.upload().addFile("first.png", new byte[]{1});
        String second = support.server.upload().addFile("second.png", picture);
        // storage on this API level: the two media permissions
        Shadows.shadowOf(support.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        WebViewH5Activity page = ContentTestSupport.openFromRecommended("Poster");

        ContentTestSupport.pageCalls(page, "photoBrowser", "{\"urls\":[\"" + first + "\",\"" + second + "\"],\"index\":1}");
        ElleVexActivity viewer = ScreenSteps.open(ElleVexActivity.class);
        ViewPager2 pager = viewer.findViewById(R.id.mElleVexPagerView);
        assertEquals(1, pager.getCurrentItem());
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        View[] photo = new View[1];
        ContentTestSupport.waitFor(() -> {
            RecyclerView.ViewHolder shown = pages.findViewHolderForAdapterPosition(1);
            photo[0] = shown == null ? null : shown.itemView.findViewById(R.id.mElleVexView);
            return photo[0] != null;
        });

        photo[0].performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        RecyclerView items = menu.findViewById(R.id.rl_dialog_content_view);
        ContentTestSupport.waitFor(() -> items.getChildCount() > 0);
        textView(items, viewer.getString(R.string.text_save)).performClick();

        File folder = new File(DownloadDirs.getDownloadDir("zcool"));
        ContentTestSupport.waitFor(() -> {
            File[] saved = folder.listFiles((dir, name) -> name.endsWith("_second.png"));
            return saved != null && saved.length == 1 && saved[0].length() == picture.length;
        });
        File[] saved = folder.listFiles((dir, name) -> name.endsWith("_second.png"));
        assertArrayEquals(picture, Files.readAllBytes(saved[0].toPath()));
    }

    /**
     * A picture the upload service no longer holds answers 404: saving it puts no file in the
     * download folder, and the viewer says the save failed.
     */
    @Test
    public void aPictureTheServerNoLongerHoldsIsNotSaved() throws Exception {
        ContentTestSupport support = new ContentTestSupport();
        int bob = support.server.store().addUser("bob", "");
        support.server.store().addWork(bob, "Poster", "", false);
        String gone = support.server.upload().addFile("kept.png", new byte[]{1}).replace("kept.png", "gone.png");
        Shadows.shadowOf(support.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        WebViewH5Activity page = ContentTestSupport.openFromRecommended("Poster");

        ContentTestSupport.pageCalls(page, "photoBrowser", "{\"urls\":[\"" + gone + "\"],\"index\":0}");
        ElleVexActivity viewer = ScreenSteps.open(ElleVexActivity.class);
        ViewPager2 pager = viewer.findViewById(R.id.mElleVexPagerView);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        View[] photo = new View[1];
        ContentTestSupport.waitFor(() -> {
            RecyclerView.ViewHolder shown = pages.findViewHolderForAdapterPosition(0);
            photo[0] = shown == null ? null : shown.itemView.findViewById(R.id.mElleVexView);
            return photo[0] != null;
        });

        photo[0].performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        RecyclerView items = menu.findViewById(R.id.rl_dialog_content_view);
        ContentTestSupport.waitFor(() -> items.getChildCount() > 0);
        textView(items, viewer.getString(R.string.text_save)).performClick();

        String failed = viewer.getString(R.string.text_save_failed);
        String succeeded = viewer.getString(R.string.text_save_succeed);
        ContentTestSupport.waitFor(() -> ShadowToast.showedToast(failed) || ShadowToast.showedToast(succeeded));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        File[] saved = new File(DownloadDirs.getDownloadDir("zcool")).listFiles((dir, name) -> name.endsWith("_gone.png"));
        assertEquals(0, saved == null ? 0 : saved.length);
    }

    /** The TextView under view that shows text, or null. */
    static TextView textView(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
