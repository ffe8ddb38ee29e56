package app.album.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.config.AppConfig;

import com.milera.community.ui.album.config.model.PictureType;
import com.milera.community.ui.publish.bean.PublishDraftEntity;
import com.milera.community.ui.publish.bean.PublishImageEntity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 41 (drafts): "save and quit" on the publish screen keeps the work's title, text and pictures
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
}
