package com.milera.community.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import app.search.viewmodel.UploadSearchPicCoroutineKt;

import com.milera.community.R;
import com.milera.community.content.ContentTestSupport;
import com.milera.community.start.AppStart;
import com.milera.community.ui.album.config.model.LocalPhoto;
import com.milera.community.ui.album.config.model.Picture;
import com.milera.community.ui.album.config.model.PictureType;
import com.milera.community.ui.album.view.AlbumSelectorActivity;
import com.milera.community.ui.dialog.view.PicSearchPicDialog;
import com.milera.community.ui.mine.ScreenSteps;
import com.milera.community.ui.search.view.PicSearchPicResultActivity;
import com.milera.community.ui.search.view.SearchActivity;
import com.milera.community.ui.publish.bean.UploadResponseEntity;
import com.milera.community.ui.search.bean.ImageBean;
import com.milera.community.ui.search.viewmodel.PicSearchPicResultViewModel;
import com.milera.community.ui.search.viewmodel.SearchCentreViewModel;
import com.milera.core.net.WrapListResponse;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A picture from the album is uploaded from the search page, and the result page lists the
 * works whose picture looks like it.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchByPictureTest {

    private ContentTestSupport support;
    private int stripes;

    /** A picture: black on the left half (vertical) or on the top half, white elsewhere. */
    private static byte[] picture(boolean vertical, int shade) throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 64, 48);
        g.setColor(new Color(shade, shade, shade));
        if (vertical) {
            g.fillRect(0, 0, 32, 48);
        } else {
            g.fillRect(0, 0, 64, 24);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    @Before
    public void setUp() throws Exception {
        AppStart.backend();
        support = new ContentTestSupport();
        support.signIn("13500005555", "me");
        int bob = support.server.store().addUser("bob", "");
        stripes = support.server.store().addWork(bob, "Half black", "", false);
        support.server.store().works.get(stripes).put("picture", picture(true, 0));
        int other = support.server.store().addWork(bob, "Top black", "", false);
        support.server.store().works.get(other).put("picture", picture(false, 0));
    }

    private Object upload(byte[] bytes) throws Exception {
        File file = File.createTempFile("pick", ".png");
        Files.write(file.toPath(), bytes);
        SearchCentreViewModel vm = new SearchCentreViewModel();
        ContentTestSupport.await(c -> UploadSearchPicCoroutineKt.uploadSearchPic(vm, file, file.getPath(), c));
        ContentTestSupport.waitFor(() -> vm.getHistoryLiveData().getValue() != null);
        return vm.getHistoryLiveData().getValue();
    }

    /** From the search page's picture icon: a picture picked in the album finds the work that looks like it. */
    @Test
    public void aPictureFromTheAlbumFindsAlikeWorks() throws Exception {
        support.server.store().switchOffOpenScreen();
        SearchActivity page = SearchSteps.openFromHome();
        page.findViewById(R.id.mSearchImageView).performClick();
        ScreenSteps.started(AlbumSelectorActivity.class);

        File file = File.createTempFile("album", ".png");
        Files.write(file.toPath(), picture(true, 30));
        Picture picked = new Picture(file.getPath(), file.length(), PictureType.PHOTO, "", "", 0L, 64, 48);
        AlbumSelectorActivity.Companion.getSelectCallback().invoke(-1, Collections.singletonList(new LocalPhoto(picked)), null);
        PicSearchPicResultActivity result = ScreenSteps.open(PicSearchPicResultActivity.class);

        PicSearchPicResultViewModel[] vm = new PicSearchPicResultViewModel[1];
        AppStart.waitUntil("the alike works", () -> {
            for (androidx.fragment.app.Fragment f : result.getSupportFragmentManager().getFragments()) {
                if (f instanceof PicSearchPicDialog) {
                    vm[0] = (PicSearchPicResultViewModel) ((PicSearchPicDialog) f).getViewModel();
                }
            }
            return vm[0] != null && vm[0].getImageListLiveData().getValue() != null;
        });
        List<ImageBean> found = vm[0].getImageListLiveData().getValue().getDatas();
        assertEquals(1, found.size());
        assertEquals("Half black", found.get(0).getTitle());
    }

    @Test
    public void alikeWorksAreFound() throws Exception {
        UploadResponseEntity uploaded = (UploadResponseEntity) upload(picture(true, 30));
        assertEquals(64, uploaded.getWidth());

        PicSearchPicResultViewModel results = new PicSearchPicResultViewModel();
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_IMAGE_ID", uploaded.getIdStr());
        bundle.putBoolean("INTENT_KEY_LOADED_FILE", true);
        results.handleBundle(bundle);
        results.loadImages(true);
        ContentTestSupport.waitFor(() -> results.getImageListLiveData().getValue() != null);

        WrapListResponse<ImageBean> page = results.getImageListLiveData().getValue();
        assertTrue(page.getMsg(), page.isSuccessful());
        List<ImageBean> found = page.getDatas();
        assertEquals(1, found.size());
        assertEquals(String.valueOf(stripes), found.get(0).getId());
        assertEquals("Half black", found.get(0).getTitle());
    }

    @Test
    public void aFileThatIsNoPictureIsRefused() throws Exception {
        Object answer = upload("not a picture".getBytes());

        assertEquals("not a picture", answer);
    }
}
