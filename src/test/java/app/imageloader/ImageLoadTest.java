package app.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import app.base2.BaseApplication;
import app.config.AppConfig;
import app.media.pushfile.PuffUploader;
import app.tokencache.PuffDatabase;
import app.tokencache.TokenManager;
import app.imageloader.core.DefaultImageLoaderApi;
import app.imageloader.core.ImageLoaderRequest;
import app.media.pushfile.MediaUploadUtils;

import com.milera.common.widget.image.ImageLoaderView;
import com.milera.community.content.ContentTestSupport;
import com.milera.community.start.AppStart;
import com.renvozo.puff.Puff;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AppHosts;
import standin.server.StandInServer;

/**
 * Image loading: a cover the server holds is fetched by Glide through the app's image
 * loader (ImageLoaderRequest into an ImageLoaderView) and replaces the placeholder; from the app's
 * start, a Recommended card shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.sApplication = app;
        AppConfig.application = app;
        com.blankj.utilcode.util.Utils.init(app);
        new app.account.init.WalletInit().onInit(app, 0);
        // The upload client, its token database and token cache are process singletons; a test
        // starts them afresh, as a new app process does.
        PuffUploader.puff = null;
        PuffDatabase.instance = null;
        TokenManager.instance = null;
        StandInServer server = StandInServer.shared();
        server.reset();
        AppHosts.pointAt(server);
        // As the app's core initializer sets the loader up.
        DefaultImageLoaderApi loader = new DefaultImageLoaderApi();
        loader.context = app;
        ImageLoaderHolder.loader = loader;
    }

    @Test
    public void coverFromTheServerReplacesThePlaceholder() throws Exception {
        File png = new File(app.getCacheDir(), "cover.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        String url = upload(png);

        ImageLoaderView view = new ImageLoaderView(app, null);
        ImageLoaderRequest request = new ImageLoaderRequest(app);
        request.url = url;
        request.into(view);

        long end = System.currentTimeMillis() + 20000;
        // The placeholder is a bitmap too; wait until the cover's bitmap is shown.
        while (width(view.getDrawable()) != 40 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Drawable shown = view.getDrawable();
        assertTrue(String.valueOf(shown), shown instanceof BitmapDrawable);
        assertEquals(40, ((BitmapDrawable) shown).getBitmap().getWidth());
        assertEquals(30, ((BitmapDrawable) shown).getBitmap().getHeight());
    }

    /** From the app's start: a card of the Recommended feed shows the cover the server holds. */
    @Test
    public void recommendedCardShowsTheCoverTheServerHolds() throws Exception {
        File png = new File(app.getCacheDir(), "poster.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        String url = upload(png);
        StandInServer server = StandInServer.shared();
        server.store().switchOffOpenScreen();
        server.store().addWork(server.store().addUser("bob", ""), "Poster", url, false);

        android.app.Activity main = AppStart.coldStart().get();
        AppStart.agreePrivacy(main);
        String path = url.substring(server.baseUrl().length());
        AppStart.waitUntil("the cover on the card", () -> {
            androidx.fragment.app.Fragment home = AppStart.visibleFragment(main, "HomeFragment");
            if (home == null) {
                return false;
            }
            for (androidx.fragment.app.Fragment f : home.getChildFragmentManager().getFragments()) {
                androidx.recyclerview.widget.RecyclerView list = f.getView() == null ? null : ContentTestSupport.recyclerIn(f.getView());
                for (int i = 0; list != null && i < list.getChildCount(); i++) {
                    if (ContentTestSupport.showsText(list.getChildAt(i), "Poster") && showsFittedBitmap(list.getChildAt(i))) {
                        return true;
                    }
                }
            }
            return false;
        });
        assertTrue(AppStart.called(server, "GET " + path));
    }

    /** Whether an ImageView under view shows a bitmap that the loader fitted to it (a cover, not a placeholder). */
    private static boolean showsFittedBitmap(android.view.View view) {
        if (view instanceof android.widget.ImageView && view.getWidth() > 0 && width(((android.widget.ImageView) view).getDrawable()) == view.getWidth()
                && ((BitmapDrawable) ((android.widget.ImageView) view).getDrawable()).getBitmap().getHeight() == view.getHeight()) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsFittedBitmap(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int width(Drawable drawable) {
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }

    private static String upload(File file) throws Exception {
        AtomicReference<Puff.Response2> result = new AtomicReference<>();
        MediaUploadUtils.INSTANCE.uploadMedia(file.getPath(), MediaUploadUtils.INSTANCE.getCommunityFileType(),
                response -> {
                    result.set(response);
                    return Unit.INSTANCE;
                });
        long end = System.currentTimeMillis() + 20000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get().response.getString("data");
    }
}
