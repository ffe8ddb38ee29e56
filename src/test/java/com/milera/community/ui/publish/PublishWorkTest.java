package com.milera.community.ui.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import account.analytics.AccountStore;
import app.account.login.LoginStart;
import app.album.selection.PublishDraftManager;
import app.config.AppConfig;
import app.dialog.BottomListDialog;
import app.media.pushfile.PuffUploader;
import app.tokencache.PuffDatabase;
import app.tokencache.TokenManager;

import com.milera.account.activity.LoginSmsActivity;
import com.milera.community.R;
import com.milera.community.content.ContentTestSupport;
import com.milera.community.start.AppStart;
import com.milera.community.ui.album.AlbumFetchHelperTest;
import com.milera.community.ui.album.view.AlbumSelectorActivity;
import com.milera.community.ui.publish.view.AddAnnotationActivity;
import com.milera.community.ui.publish.view.PickCoverActivity;
import com.milera.community.ui.publish.view.PublishSettingFragment;
import com.milera.community.ui.publish.vm.PublishSettingViewModel;
import com.milera.community.ui.publish.view.PublishWorkActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.Random;

import standin.server.StandInServer;

/**
 * From the app's start: the Mine tab's publish button opens the publish screen, the
 * album adds pictures, the settings panel files the work, and the upload goes to the server.
 * A process of its own: Mine tabs that earlier classes left open would also answer its publish
 * (a second upload, whose late failure then marks the next test's draft as failed).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.milera.community.ui.publish")
public class PublishWorkTest {

    private ContentTestSupport support;
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        support = new ContentTestSupport();
        server = support.server;
        app = support.app;
        server.store().switchOffOpenScreen();
        PublishDraftManager.INSTANCE.reset();
        PublishDraftManager.INSTANCE.setPublishing(false);
        PublishDraftManager.INSTANCE.setCancelled(false);
        PuffUploader.puff = null;
        PuffDatabase.instance = null;
        TokenManager.instance = null;
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        AlbumFetchHelperTest.DeviceMediaStore.rows.clear();
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(AlbumFetchHelperTest.DeviceMediaStore.class).create(info);
    }

    /** A harmless mistake: publishing without a category stops with a prompt and sends nothing. */
    @Test
    public void publishingWithoutACategoryAsksForOne() throws Exception {
        signIn("13800000002", "lan");
        File picture = devicePicture("sketch.jpg", new byte[1024]);
        ActivityController<PublishWorkActivity> screen = openPublishFromMine(AppStart.coldStart());
        PublishWorkActivity publish = screen.get();
        pickFromAlbum(screen, picture);
        ((EditText) publish.findViewById(R.id.mTvTitle)).setText("Sketch");
        publish.findViewById(R.id.mTvNext).performClick();
        AppStart.waitUntil("the settings panel", () -> AppStart.visibleFragment(publish, "PublishSettingFragment") != null);

        AppStart.visibleFragment(publish, "PublishSettingFragment").requireView().findViewById(R.id.mTvPublish).performClick();

        assertEquals(app.getString(R.string.text_please_choose_work_category), ShadowToast.getTextOfLatestToast());
        assertTrue(!AppStart.called(server, "POST /v4.0.1/product/upload"));
    }

    /** A tap on a picked picture opens the annotation screen; its caption comes back with it. */
    @Test
    public void aPictureCarriesTheCaptionWrittenOnIt() throws Exception {
        signIn("13800000004", "qing");
        File picture = devicePicture("chair.jpg", new byte[2048]);
        ActivityController<PublishWorkActivity> screen = openPublishFromMine(AppStart.coldStart());
        PublishWorkActivity publish = screen.get();
        pickFromAlbum(screen, picture);

        RecyclerView grid = publish.findViewById(R.id.mRvSelectPhoto);
        layout(grid);
        grid.getChildAt(0).performClick();
        Intent intent = started(AddAnnotationActivity.class);
        AddAnnotationActivity annotate = Robolectric.buildActivity(AddAnnotationActivity.class, intent).setup().get();
        ((EditText) annotate.findViewById(R.id.mInputEdittext)).setText("Oak, hand-finished");
        AppStart.waitUntil("the caption kept", () -> true);
        annotate.findViewById(R.id.mCloseIconView).performClick();
        assertTrue(annotate.isFinishing());
        shadowOf(publish).receiveResult(intent, shadowOf(annotate).getResultCode(), shadowOf(annotate).getResultIntent());

        assertEquals("Oak, hand-finished", publish.getAdapter().getImages().get(0).getTextPicText());
    }

    /**
     * On the annotation screen, opened on the second of two pictures, deleting that page
     * shows the first picture as page 1 of 1; the publish grid then keeps only the first.
     */
    @Test
    public void deletingTheLastPictureOnTheAnnotationScreenKeepsTheFirst() throws Exception {
        signIn("13800000008", "ping");
        File first = devicePicture("lamp.jpg", new byte[2048]);
        File second = devicePicture("stool.jpg", new byte[2048]);
        ActivityController<PublishWorkActivity> screen = openPublishFromMine(AppStart.coldStart());
        PublishWorkActivity publish = screen.get();
        pickFromAlbum(screen, first, second);
        String kept = publish.getAdapter().getImages().get(0).getPath();

        RecyclerView grid = publish.findViewById(R.id.mRvSelectPhoto);
        layout(grid);
        grid.getChildAt(1).performClick();
        Intent intent = started(AddAnnotationActivity.class);
        AddAnnotationActivity annotate = Robolectric.buildActivity(AddAnnotationActivity.class, intent).setup().get();
        annotate.findViewById(R.id.mDeleteView).performClick();
        AppStart.waitUntil("the page shown after the delete", () -> true);
        assertEquals("1/1", ((TextView) annotate.findViewById(R.id.mImageSizeView)).getText().toString());

        annotate.findViewById(R.id.mCloseIconView).performClick();
        assertTrue(annotate.isFinishing());
        shadowOf(publish).receiveResult(intent, shadowOf(annotate).getResultCode(), shadowOf(annotate).getResultIntent());
        assertEquals(1, publish.getAdapter().getImages().size());
        assertEquals(kept, publish.getAdapter().getImages().get(0).getPath());
    }

    /**
     * The cover picker closed at once, before its first crop starts half a second later,
     * brings the settings panel back with the draft's cover unchanged.
     */
    @Test
    public void closingTheCoverPickerAtOnceBringsTheSettingsBack() throws Exception {
        signIn("13800000009", "tao");
        File picture = devicePicture("vase.jpg", new byte[2048]);
        ActivityController<PublishWorkActivity> screen = openPublishFromMine(AppStart.coldStart());
        PublishWorkActivity publish = screen.get();
        pickFromAlbum(screen, picture);
        ((EditText) publish.findViewById(R.id.mTvTitle)).setText("Vase");
        publish.findViewById(R.id.mTvNext).performClick();
        AppStart.waitUntil("the settings panel", () -> AppStart.visibleFragment(publish, "PublishSettingFragment") != null);
        String cover = PublishDraftManager.INSTANCE.getDraftEntity().getCoverPath();

        AppStart.visibleFragment(publish, "PublishSettingFragment").requireView().findViewById(R.id.mRlWorkPickCover).performClick();
        ActivityController<PickCoverActivity> pickerScreen = over(screen, PickCoverActivity.class);
        pickerScreen.get().findViewById(R.id.mCloseIconView).performClick();
        LoginStart.back(pickerScreen, screen);
        long closed = android.os.SystemClock.uptimeMillis();
        frames("the picker's half second", () -> android.os.SystemClock.uptimeMillis() - closed > 600);

        assertNotNull(AppStart.visibleFragment(publish, "PublishSettingFragment"));
        assertEquals(cover, PublishDraftManager.INSTANCE.getDraftEntity().getCoverPath());
    }

    /** A picture, a title, a category and an industry; the server then holds the work. */
    @Test
    public void publishesAWorkFromTheMineTab() throws Exception {
        int culture = server.upload().addIndustry("文化艺术", "Culture");
        int uid = signIn("13800000001", "ming");
        byte[] bytes = new byte[4096];
        new Random(3).nextBytes(bytes);

        Map<String, Object> work = publishPoster(AppStart.coldStart(), null, bytes);
        assertEquals(uid, work.get("creatorId"));
        assertEquals("Tea house poster", work.get("title"));
        assertEquals(culture, work.get("industry"));
        assertTrue(java.util.Arrays.equals(bytes, server.uploadedFile(coverKey(work))));
    }

    /**
     * When the upload service's policy sends clients to its S3 store, the picture goes
     * there as a multipart upload of 4 MiB parts, and the work carries the stored file's address.
     */
    @Test
    public void publishesAWorkThroughTheS3Store() throws Exception {
        server.upload().offer("hw-s3");
        server.upload().addIndustry("文化艺术", "Culture");
        signIn("13800000005", "yun");
        byte[] bytes = new byte[4 * 1024 * 1024 + 1000];
        new Random(5).nextBytes(bytes);

        Map<String, Object> work = publishPoster(AppStart.coldStart(), null, bytes);
        assertTrue(java.util.Arrays.equals(bytes, server.uploadedFile(coverKey(work))));
        assertEquals(2, server.calls().stream().filter(c -> c.startsWith("PUT /s3/"))
                .map(c -> c.replaceAll(".*partNumber=(\\d+).*", "$1")).distinct().count());
        assertTrue(!AppStart.called(server, "POST /upload/puff"));
    }

    /**
     * As on a device, signed in on the SMS screen: in the cover picker the second of two
     * pictures is chosen and cropped; Publish closes the publish screen, the main screen comes back
     * on the Mine tab and uploads the work, whose cover is that crop. Real pictures (native
     * graphics), a red 4:3 one and a blue 2:1 one.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCroppedSecondPictureBecomesTheCover() throws Exception {
        server = LoginStart.backend();
        server.upload().addIndustry("文化艺术", "Culture");
        server.accounts().addAccount("13800000006", null, "fang");
        ActivityController<? extends Activity> main = LoginStart.start(server);
        main.get().findViewById(R.id.mainTabMine).performClick();
        ActivityController<LoginSmsActivity> sms = over(main, LoginSmsActivity.class);
        LoginStart.smsLogin(sms.get(), server, "13800000006");
        LoginStart.back(sms, main);
        AppStart.waitUntil("the mine tab", () -> AppStart.visibleFragment(main.get(), "MineFragment") != null);
        int[] chosen = new int[1];

        Map<String, Object> work = publishPoster(main, (setting, publish) -> {
            setting.requireView().findViewById(R.id.mRlWorkPickCover).performClick();
            ActivityController<PickCoverActivity> pickerScreen = over(publish, PickCoverActivity.class);
            PickCoverActivity picker = pickerScreen.get();
            // the first picture is put in the crop box first
            frames("the first crop", () -> picker.getCropFragment().getCropFragment() != null);
            RecyclerView covers = picker.findViewById(R.id.mCoverListView);
            covers.getChildAt(2).performClick();
            frames("the second picture in the crop box", () -> picker.getCropFragment().getCropFragment().getView() != null
                    && picker.getCropFragment().getCropFragment().getView().getHeight() > 0);
            String second = PublishDraftManager.INSTANCE.getDraftEntity().getImgList().get(1).getPath();
            chosen[0] = BitmapFactory.decodeFile(second).getPixel(40, 30);
            picker.findViewById(R.id.mFinishView).performClick();
            frames("the cropped cover", picker::isFinishing);
            LoginStart.back(pickerScreen, publish);
        }, picture(Color.RED, 80), picture(Color.BLUE, 120));
        assertTrue(main.get().findViewById(R.id.mainTabMine).isSelected());

        byte[] cover = server.uploadedFile(coverKey(work));
        Bitmap crop = BitmapFactory.decodeByteArray(cover, 0, cover.length);
        int pixel = crop.getPixel(crop.getWidth() / 2, crop.getHeight() / 2);
        assertTrue(Math.abs(Color.blue(pixel) - Color.blue(chosen[0])) < 40 && Math.abs(Color.red(pixel) - Color.red(chosen[0])) < 40);
    }

    private static byte[] picture(int color, int width) {
        Bitmap bitmap = Bitmap.createBitmap(width, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /** A step on the settings panel before publishing. */
    private interface SettingStep {
        void run(PublishSettingFragment setting, ActivityController<PublishWorkActivity> publish) throws Exception;
    }

    /**
     * From the Mine tab: poster pictures, a title, the first category and industry, the step if
     * any, then publish; returns the work the server holds.
     */
    private Map<String, Object> publishPoster(ActivityController<? extends Activity> main, SettingStep step, byte[]... pictures) throws Exception {
        submitPoster(main, step, pictures);

        frames("the work on the server", () -> !server.store().works.isEmpty());
        // the app takes the server's answer before the next test's start: its handling resets the publish state
        frames("the publish result", () -> ShadowToast.showedToast(app.getString(R.string.text_publish_success)));
        return server.store().works.values().iterator().next();
    }

    /** publishPoster's steps up to the tap on Publish and the return to the main screen. */
    private void submitPoster(ActivityController<? extends Activity> main, SettingStep step, byte[]... pictures) throws Exception {
        int graphic = server.home().addCategory(0, "平面", "Graphic");
        server.home().addCategory(graphic, "海报", "Poster");
        File[] files = new File[pictures.length];
        for (int i = 0; i < pictures.length; i++) {
            files[i] = devicePicture("poster" + i + ".jpg", pictures[i]);
        }

        ActivityController<PublishWorkActivity> screen = openPublishFromMine(main);
        PublishWorkActivity publish = screen.get();
        pickFromAlbum(screen, files);
        ((EditText) publish.findViewById(R.id.mTvTitle)).setText("Tea house poster");
        publish.findViewById(R.id.mTvNext).performClick();
        AppStart.waitUntil("the settings panel", () -> AppStart.visibleFragment(publish, "PublishSettingFragment") != null);
        PublishSettingFragment setting = (PublishSettingFragment) AppStart.visibleFragment(publish, "PublishSettingFragment");
        AppStart.waitUntil("the dictionaries", () -> AppStart.called(server, "GET /v4.0.1/dic/category")
                && AppStart.called(server, "GET /v4.0.1/dic/industry"));
        // a tap before the lists have arrived only says they are loading
        PublishSettingViewModel lists = (PublishSettingViewModel) setting.getViewModel();
        AppStart.waitUntil("the lists", () -> !lists.getCityList().isEmpty() && !lists.getIndustryList().isEmpty());

        choose(setting, R.id.mRlWorkCategory, 0, 0);
        choose(setting, R.id.mRlWorkProfession, 0);
        assertEquals("海报", ((TextView) setting.requireView().findViewById(R.id.mTvWorkCategory)).getText().toString());
        if (step != null) {
            step.run(setting, screen);
        }
        setting.requireView().findViewById(R.id.mTvPublish).performClick();
        LoginStart.back(screen, main);
    }

    /**
     * When the session runs out before the work is filed, the server refuses the work: the Mine
     * tab's draft bar offers the failed draft with its delete and reload buttons.
     */
    @Test
    public void aFailedPublishLeavesTheDraftToRetryOrDelete() throws Exception {
        server.upload().addIndustry("文化艺术", "Culture");
        signIn("13800000007", "jun");
        ActivityController<? extends Activity> main = AppStart.coldStart();
        String token = AccountStore.INSTANCE.loadUser(app).getAppToken();

        submitPoster(main, (setting, publish) -> server.accounts().expireSession(token), new byte[2048]);

        try {
            frames("the refused work", () -> AppStart.called(server, "POST /v4.0.1/product/upload"));
            frames("the failed draft", () -> AppStart.shown(main.get(), R.id.mIvDraftAction2));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; calls " + server.calls() + "; status " + PublishDraftManager.INSTANCE.getPublishStatus());
        }
        assertTrue(AppStart.shown(main.get(), R.id.mIvDraftAction1));
        assertEquals("Tea house poster", ((TextView) main.get().findViewById(R.id.mTvDraftName)).getText().toString());
        assertTrue(server.store().works.isEmpty());
    }

    private String coverKey(Map<String, Object> work) {
        return ((String) work.get("cover")).substring((server.baseUrl() + "/upload/files/").length());
    }

    /** A device with more pictures than one page of the media store (1000) shows them all in the album. */
    @Test
    public void theAlbumShowsPicturesPastTheFirstThousand() throws Exception {
        signIn("13800000005", "yun");
        for (int i = 0; i < 1005; i++) {
            devicePicture("shot" + i + ".jpg", new byte[64]);
        }
        ActivityController<PublishWorkActivity> screen = openPublishFromMine(AppStart.coldStart());
        RecyclerView grid = screen.get().findViewById(R.id.mRvSelectPhoto);
        layout(grid);
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        AlbumSelectorActivity album = over(screen, AlbumSelectorActivity.class).get();

        AppStart.waitUntil("all 1005 pictures in the album", () -> album.getAlbumFragment() != null
                && album.getAlbumFragment().getPictures().size() == 1005);
    }

    /** "save and quit" leaves a draft that the Mine tab shows and "continue editing" brings back. */
    @Test
    public void aSavedDraftComesBackFromTheMineTab() throws Exception {
        signIn("13800000003", "hui");
        File picture = devicePicture("logo.jpg", new byte[2048]);
        ActivityController<? extends Activity> mainScreen = AppStart.coldStart();
        Activity main = mainScreen.get();
        ActivityController<PublishWorkActivity> screen = openPublishFromMine(mainScreen);
        PublishWorkActivity publish = screen.get();
        pickFromAlbum(screen, picture);
        ((EditText) publish.findViewById(R.id.mTvTitle)).setText("Half-done logo");

        publish.findViewById(R.id.mIvReturn).performClick();
        BottomListDialog sheet = (BottomListDialog) ShadowDialog.getLatestDialog();
        RecyclerView rows = sheet.findViewById(R.id.rl_dialog_content_view);
        layout(rows);
        rows.getChildAt(0).findViewById(R.id.list_item_title_view).performClick();
        LoginStart.back(screen, mainScreen);
        try {
            frames("the draft bar", () -> AppStart.shown(main, R.id.mRlDraft));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; calls " + server.calls() + "; buildType " + AppConfig.buildType);
        }
        assertEquals(app.getString(R.string.text_draft) + "Half-done logo",
                ((TextView) main.findViewById(R.id.mTvDraftName)).getText().toString());

        // the publish button again, after its one-second throttle: continue editing the draft
        Thread.sleep(1100);
        AppStart.visibleFragment(main, "MineFragment").requireView().findViewById(R.id.mIvPublish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_agree).performClick();
        PublishWorkActivity again = Robolectric.buildActivity(PublishWorkActivity.class,
                started(PublishWorkActivity.class)).setup().get();
        assertEquals("Half-done logo", ((EditText) again.findViewById(R.id.mTvTitle)).getText().toString());
        assertEquals(picture.getAbsolutePath(), again.getAdapter().getImages().get(0).getPath());
    }

    /** The app's password login; the session's community uid goes where the login state observer puts it. */
    private int signIn(String phone, String name) throws Exception {
        int uid = support.signIn(phone, name);
        AppConfig.buildType = uid;
        return uid;
    }

    private File devicePicture(String name, byte[] bytes) throws Exception {
        File file = new File(app.getFilesDir(), "DCIM/Camera/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        AlbumFetchHelperTest.DeviceMediaStore.rows.add(new Object[]{AlbumFetchHelperTest.DeviceMediaStore.rows.size() + 1,
                file.getAbsolutePath(), 1080, 1920, 1, name, 1700000000L, 0L, (long) bytes.length, "image/jpeg", 1700000000L});
        return file;
    }

    /** The Mine tab, then its publish button. */
    private ActivityController<PublishWorkActivity> openPublishFromMine(ActivityController<? extends Activity> screen) throws Exception {
        Activity main = screen.get();
        main.findViewById(R.id.mainTabMine).performClick();
        AppStart.waitUntil("the mine tab", () -> AppStart.visibleFragment(main, "MineFragment") != null);
        AppStart.visibleFragment(main, "MineFragment").requireView().findViewById(R.id.mIvPublish).performClick();
        return over(screen, PublishWorkActivity.class);
    }

    /** Shows the screen the app started, as the system does: the one under it is paused and stopped. */
    private <T extends Activity> ActivityController<T> over(ActivityController<? extends Activity> under, Class<T> cls) throws Exception {
        Intent intent = started(cls);
        under.pause();
        ActivityController<T> shown = Robolectric.buildActivity(cls, intent).setup();
        under.stop();
        return shown;
    }

    /** The grid's add tile opens the album; taps on the pictures and "next" bring them back. */
    private void pickFromAlbum(ActivityController<PublishWorkActivity> screen, File... picture) throws Exception {
        PublishWorkActivity publish = screen.get();
        RecyclerView grid = publish.findViewById(R.id.mRvSelectPhoto);
        layout(grid);
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        ActivityController<AlbumSelectorActivity> albumScreen = over(screen, AlbumSelectorActivity.class);
        AlbumSelectorActivity album = albumScreen.get();
        AppStart.waitUntil("the album's pictures", () -> album.getAlbumFragment() != null
                && !album.getAlbumFragment().getPictures().isEmpty());
        RecyclerView pictures = album.findViewById(R.id.rvAlbumPictures);
        for (int i = 0; i < picture.length; i++) {
            // a tap redraws the grid: the next tap finds it laid out again
            layout(pictures);
            pictures.getChildAt(i).performClick();
        }
        album.findViewById(R.id.mTvNext).performClick();
        LoginStart.back(albumScreen, screen);
        AppStart.waitUntil("the pictures in the publish grid", () -> publish.getAdapter().getImages().size() == picture.length);
        for (File file : picture) {
            assertTrue(publish.getAdapter().getImages().stream().anyMatch(image -> file.getAbsolutePath().equals(image.getPath())));
        }
    }

    /** Taps a settings row, then in the picker dialog it opens the row at each level's index. */
    private void choose(PublishSettingFragment setting, int row, int... indexes) throws Exception {
        setting.requireView().findViewById(row).performClick();
        AppStart.waitUntil("the picker", () -> picker(setting) != null && picker(setting).getView() != null
                && picker(setting).requireView().findViewById(R.id.mRvWork) != null
                && ((RecyclerView) picker(setting).requireView().findViewById(R.id.mRvWork)).getAdapter() != null);
        DialogFragment dialog = picker(setting);
        for (int index : indexes) {
            RecyclerView list = dialog.requireView().findViewById(R.id.mRvWork);
            layout(list);
            list.getChildAt(index).performClick();
            // a user's next tap comes after the row's one-second throttle
            Thread.sleep(1100);
            AppStart.waitUntil("the picker's next level", () -> true);
        }
        AppStart.waitUntil("the picker to close", () -> picker(setting) == null);
    }

    private static DialogFragment picker(PublishSettingFragment setting) {
        for (Fragment f : setting.getChildFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded()) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    private Intent started(Class<? extends Activity> cls) throws Exception {
        Intent[] found = new Intent[1];
        AppStart.waitUntil(cls.getSimpleName(), () -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Lets the main looper's clock run a frame at a time (the Mine tab's pager creates its pages
     * when it is laid out) until condition holds; fails after about ten seconds.
     */
    private static void frames(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(17));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        org.junit.Assert.fail("timed out waiting for " + what);
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
