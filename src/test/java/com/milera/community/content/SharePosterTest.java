package com.milera.community.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.storage.DownloadDirs;

import com.milera.community.R;
import com.milera.community.ui.mine.ScreenSteps;
import com.milera.community.ui.share.view.GeneratePosterActivity;
import com.milera.community.ui.share.view.ShareDialogFragment;
import com.milera.community.web.WebViewH5Activity;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * The work page's share panel makes a poster of the work; saving it writes the poster's
 * picture to the download folder.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePosterTest {

    @Test
    public void aPosterOfTheWorkIsSavedAsAPicture() throws Exception {
        ContentTestSupport support = new ContentTestSupport();
        support.signIn("13800007777", "me");
        int bob = support.server.store().addUser("bob", "");
        int work = support.server.store().addWork(bob, "Poster", "", false);
        Shadows.shadowOf(support.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        WebViewH5Activity page = ContentTestSupport.openFromRecommended("Poster");
        String link = support.server.baseUrl() + "/work/" + work;
        ShareDialogFragment panel = ShareTest.openShare(page, work, bob, link,
                "{\"name\":\"bob\",\"recommend\":0,\"qrcode\":\"" + link + "\",\"honors\":[]}");

        ShareTest.tap(panel, R.string.text_share_create_poster);
        GeneratePosterActivity poster = ScreenSteps.open(GeneratePosterActivity.class);
        View content = poster.findViewById(R.id.mClShareContent);
        assertTrue("the poster shows the work's author", ContentTestSupport.showsText(content, "bob"));
        File folder = new File(DownloadDirs.getDownloadDir("zcool"));
        File[] before = folder.listFiles((dir, name) -> name.matches("[0-9]+\\.png"));
        RecyclerView channels = poster.findViewById(R.id.mRvShare);
        String save = poster.getString(R.string.text_share_save_photo);
        ContentTestSupport.waitFor(() -> channels.getChildCount() > 0);
        for (int i = 0; i < channels.getChildCount(); i++) {
            if (ContentTestSupport.showsText(channels.getChildAt(i), save)) {
                channels.getChildAt(i).performClick();
            }
        }

        int known = before == null ? 0 : before.length;
        File[] saved = new File[1];
        ContentTestSupport.waitFor(() -> {
            File[] now = folder.listFiles((dir, name) -> name.matches("[0-9]+\\.png"));
            if (now == null || now.length <= known) {
                return false;
            }
            for (File f : now) {
                if (saved[0] == null || f.lastModified() > saved[0].lastModified()) {
                    saved[0] = f;
                }
            }
            // written to the end: a PNG closes with its IEND chunk
            byte[] bytes = Files.readAllBytes(saved[0].toPath());
            return bytes.length > 24 && new String(bytes, bytes.length - 8, 4, StandardCharsets.US_ASCII).equals("IEND");
        });
        // the picture's size, from the PNG's header chunk: the poster as it is laid out
        ByteBuffer header = ByteBuffer.wrap(Files.readAllBytes(saved[0].toPath()), 16, 8);
        assertEquals(content.getWidth(), header.getInt());
        assertEquals(content.getHeight(), header.getInt());
    }

    /** Saving the poster tells the user it is saved only once the picture has been written. */
    @Test
    public void thePosterIsSaidToBeSavedOnlyOnceItIsWritten() throws Exception {
        ContentTestSupport support = new ContentTestSupport();
        support.signIn("13800007778", "me");
        int bob = support.server.store().addUser("bob", "");
        int work = support.server.store().addWork(bob, "Poster", "", false);
        Shadows.shadowOf(support.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        WebViewH5Activity page = ContentTestSupport.openFromRecommended("Poster");
        String link = support.server.baseUrl() + "/work/" + work;
        ShareDialogFragment panel = ShareTest.openShare(page, work, bob, link,
                "{\"name\":\"bob\",\"recommend\":0,\"qrcode\":\"" + link + "\",\"honors\":[]}");
        ShareTest.tap(panel, R.string.text_share_create_poster);
        GeneratePosterActivity poster = ScreenSteps.open(GeneratePosterActivity.class);
        RecyclerView channels = poster.findViewById(R.id.mRvShare);
        String save = poster.getString(R.string.text_share_save_photo);
        String savedText = poster.getString(R.string.text_save_succeed);
        ContentTestSupport.waitFor(() -> channels.getChildCount() > 0);
        File folder = new File(DownloadDirs.getDownloadDir("zcool"));
        File[] before = folder.listFiles((dir, name) -> name.matches("[0-9]+\\.png"));
        int known = before == null ? 0 : before.length;
        int toasts = ShadowToast.shownToastCount();
        for (int i = 0; i < channels.getChildCount(); i++) {
            if (ContentTestSupport.showsText(channels.getChildAt(i), save)) {
                channels.getChildAt(i).performClick();
            }
        }
        // whenever the user is told it is saved, the new picture is there in full
        ContentTestSupport.waitFor(() -> {
            boolean told = ShadowToast.shownToastCount() > toasts && savedText.equals(ShadowToast.getTextOfLatestToast());
            if (told) {
                assertTrue("told it is saved before the picture is written", writtenSince(folder, known));
            }
            return told;
        });
    }

    /** Whether the folder holds more pictures than before, the newest written to its end. */
    private static boolean writtenSince(File folder, int known) throws Exception {
        File[] now = folder.listFiles((dir, name) -> name.matches("[0-9]+\\.png"));
        if (now == null || now.length <= known) {
            return false;
        }
        File newest = now[0];
        for (File f : now) {
            if (f.lastModified() > newest.lastModified()) {
                newest = f;
            }
        }
        byte[] bytes = Files.readAllBytes(newest.toPath());
        return bytes.length > 24 && new String(bytes, bytes.length - 8, 4, StandardCharsets.US_ASCII).equals("IEND");
    }
}
