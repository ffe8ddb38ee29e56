package app.album.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.Observer;

import app.base2.BaseApplication;
import app.config.AppConfig;
import app.media.pushfile.MediaUploadUtils;
import app.media.pushfile.PuffUploader;
import app.tokencache.PuffDatabase;
import app.tokencache.TokenManager;

import com.milera.community.ui.album.config.model.PictureType;
import com.milera.community.ui.publish.bean.PublishDraftEntity;
import com.milera.community.ui.publish.bean.PublishImageEntity;
import com.milera.community.ui.publish.bean.UploadResponseEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AppHosts;
import standin.server.StandInServer;

/**
 * Drafts: "save and quit" on the publish screen keeps the work's title, text and pictures
 * with its status; the next visit restores them, and starting a new work forgets them.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishDraftTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.application = app;
        PublishDraftManager.INSTANCE.reset();
    }

    @Test
    public void savedDraftIsRestoredAndResetForgetsIt() {
        PublishDraftEntity draft = PublishDraftManager.INSTANCE.getDraftEntity();
        draft.setTitle("Poster for a tea house");
        draft.setDesc("two colours");
        ArrayList<PublishImageEntity> images = new ArrayList<>();
        images.add(new PublishImageEntity(800, 600, "/sdcard/DCIM/poster.jpg", "", PictureType.PHOTO));
        draft.setImgList(images);
        PublishDraftManager.INSTANCE.saveDraft(1);

        // A later visit starts from an empty entity and reads the stored draft.
        PublishDraftManager.INSTANCE.setDraftEntity(new PublishDraftEntity());
        assertEquals(1, PublishDraftManager.INSTANCE.getPublishStatus());
        assertTrue(PublishDraftManager.INSTANCE.restoreDraft());
        PublishDraftEntity restored = PublishDraftManager.INSTANCE.getDraftEntity();
        assertEquals("Poster for a tea house", restored.getTitle());
        assertEquals("/sdcard/DCIM/poster.jpg", restored.getImgList().get(0).getPath());

        PublishDraftManager.INSTANCE.reset();
        assertEquals(0, PublishDraftManager.INSTANCE.getPublishStatus());
        assertFalse(PublishDraftManager.INSTANCE.restoreDraft());
    }

    /** A picture whose file is gone is dropped from the draft instead of being uploaded. */
    @Test
    public void missingPictureIsDroppedFromTheUpload() {
        ArrayList<PublishImageEntity> images = new ArrayList<>();
        PublishImageEntity gone = new PublishImageEntity(10, 10, "/no/such/file.jpg", "", PictureType.PHOTO);
        images.add(gone);
        PublishDraftManager.INSTANCE.getDraftEntity().setImgList(images);
        PublishDraftManager.INSTANCE.getTotalCount().set(1);

        PublishDraftManager.INSTANCE.uploadImage(gone);

        assertTrue(PublishDraftManager.INSTANCE.getDraftEntity().getImgList().isEmpty());
        assertEquals(0, PublishDraftManager.INSTANCE.getTotalCount().get());
    }

    /**
     * A draft whose first picture was deleted from the device: the upload that the cover's upload
     * starts skips it, uploads the picture after it and reports the pictures done.
     */
    @Test
    public void aDeletedPictureBeforeTheLastStillLetsTheDraftUpload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.sApplication = app;
        com.blankj.utilcode.util.Utils.init(app);
        new app.account.init.WalletInit().onInit(app, 0);
        PuffUploader.puff = null;
        PuffDatabase.instance = null;
        TokenManager.instance = null;
        StandInServer server = StandInServer.shared();
        server.reset();
        AppHosts.pointAt(server);

        byte[] bytes = new byte[3000];
        new Random(11).nextBytes(bytes);
        File kept = write(new File(app.getCacheDir(), "kept.jpg"), bytes);
        File cover = write(new File(app.getCacheDir(), "cover.jpg"), bytes);
        ArrayList<PublishImageEntity> images = new ArrayList<>();
        images.add(new PublishImageEntity(10, 10, new File(app.getCacheDir(), "deleted.jpg").getPath(), "", PictureType.PHOTO));
        images.add(new PublishImageEntity(10, 10, kept.getPath(), "", PictureType.PHOTO));
        PublishDraftEntity draft = PublishDraftManager.INSTANCE.getDraftEntity();
        draft.setImgList(images);
        draft.setCoverPath(cover.getPath());

        // what the Mine tab's upload status observer hears
        List<Integer> progress = new ArrayList<>();
        Observer<Integer> listener = progress::add;
        PublishDraftManager.INSTANCE.getProgressLiveData().observeForever(listener);
        progress.clear();
        // as the Mine tab starts a publish: the cover first, whose callback uploads the pictures
        MediaUploadUtils.INSTANCE.uploadMedia(cover.getPath(), MediaUploadUtils.INSTANCE.getCommunityFileType(),
                PuffInitCallback.INSTANCE);
        long end = System.currentTimeMillis() + 20000;
        while (!progress.contains(-99) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        PublishDraftManager.INSTANCE.getProgressLiveData().removeObserver(listener);

        assertTrue(String.valueOf(progress), progress.contains(-99));
        ArrayList<UploadResponseEntity> uploaded = PublishDraftManager.INSTANCE.getUploadEntity().getAppImageVideoList();
        assertEquals(1, uploaded.size());
        assertEquals(kept.getPath(), uploaded.get(0).getLocalPath());
    }

    private static File write(File file, byte[] bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }
}
