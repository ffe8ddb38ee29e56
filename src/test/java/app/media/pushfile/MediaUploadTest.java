package app.media.pushfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.base2.BaseApplication;
import app.config.AppConfig;
import app.tokencache.PuffDatabase;
import app.tokencache.TokenManager;

import com.renvozo.puff.Puff;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AppHosts;
import standin.server.StandInServer;

/**
 * Uploads: a picture of a work goes through the app's upload helper and the Puff client
 * (policy, token, form upload) to the upload service, which keeps its bytes under the key it
 * issued and answers with the file's address.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaUploadTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.sApplication = app;
        AppConfig.application = app;
        com.blankj.utilcode.util.Utils.init(app);
        // The wallet initializer of the app's start gives the shared utilities their context.
        new app.account.init.WalletInit().onInit(app, 0);
        // The upload client, its token database and token cache are process singletons; a test
        // starts them afresh, as a new app process does.
        PuffUploader.puff = null;
        PuffDatabase.instance = null;
        TokenManager.instance = null;
        server = StandInServer.shared();
        server.reset();
        AppHosts.pointAt(server);
    }

    @Test
    public void pictureIsStoredUnderItsKeyAndItsAddressReturned() throws Exception {
        byte[] bytes = new byte[20000];
        new Random(7).nextBytes(bytes);
        File picture = write(new File(app.getCacheDir(), "work.jpg"), bytes);

        AtomicReference<Puff.Response2> result = new AtomicReference<>();
        MediaUploadUtils.INSTANCE.uploadMedia(picture.getPath(), MediaUploadUtils.INSTANCE.getCommunityFileType(),
                response -> {
                    result.set(response);
                    return Unit.INSTANCE;
                });
        long end = System.currentTimeMillis() + 20000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        Puff.Response2 response = result.get();
        assertNotNull(response);
        assertTrue(String.valueOf(response), response.isSuccessful());
        String key = response.response.getString("key");
        assertArrayEquals(bytes, server.uploadedFile(key));
        assertEquals(server.baseUrl() + "/upload/files/" + key, response.response.getString("data"));
    }

    /**
     * While the policy's first server, the S3 store, is out of service, the upload fails there and
     * the Puff client hands the file to the policy's next server, the form upload.
     */
    @Test
    public void anS3OutageFallsBackToTheNextServerOfThePolicy() throws Exception {
        server.upload().offer("hw-s3", "qiniu");
        server.upload().s3OutOfService(true);
        byte[] bytes = new byte[3000];
        new Random(9).nextBytes(bytes);
        File picture = write(new File(app.getCacheDir(), "sketch.jpg"), bytes);

        AtomicReference<Puff.Response2> result = new AtomicReference<>();
        MediaUploadUtils.INSTANCE.uploadMedia(picture.getPath(), MediaUploadUtils.INSTANCE.getCommunityFileType(),
                response -> {
                    result.set(response);
                    return Unit.INSTANCE;
                });
        long end = System.currentTimeMillis() + 30000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        Puff.Response2 response = result.get();
        assertNotNull(response);
        assertTrue(String.valueOf(response), response.isSuccessful());
        assertTrue(server.calls().stream().anyMatch(c -> c.startsWith("POST /s3/")));
        assertTrue(server.calls().stream().anyMatch(c -> c.startsWith("POST /upload/puff")));
        assertArrayEquals(bytes, server.uploadedFile(response.response.getString("key")));
    }

    private static File write(File file, byte[] bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }
}
