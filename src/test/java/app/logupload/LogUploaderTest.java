package app.logupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import app.account.login.LoginStart;
import app.lib.pug.log.PugLogger;
import app.net.url.AppMode;
import app.pug.config.PugConfig;

import com.milera.account.activity.LoginSmsActivity;
import com.milera.community.start.AppStart;

import com.renvozo.pug.core.PugImplEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LogUploaderTest {

    private PugConfig config;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // As the app's initializer sets the log module up.
        config = new PugConfig(new PugConfig.Builder(app), null);
        PugImplEnum.INSTANCE.init(config);
    }

    /** The logs to upload are packed into one archive in the log directory. */
    @Test
    public void logsAreZippedIntoTheLogDirectory() throws IOException {
        File dir = new File(config.getLogDirectory());
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File log = write(new File(dir, "2026-mmap-new-main.log"), "line one\nline two\n");

        File zip = LogUploader.INSTANCE.zipLogFiles(new ArrayList<>(Arrays.asList(log)));

        assertNotNull(zip);
        assertEquals(dir, zip.getParentFile());
        assertTrue(zip.getName().endsWith("_1.zip"));
        try (ZipFile archive = new ZipFile(zip)) {
            assertNotNull(archive.getEntry(log.getName()));
        }
    }

    @Test
    public void nothingToZipGivesNoArchive() {
        new File(config.getLogDirectory()).mkdirs();
        assertNull(LogUploader.INSTANCE.zipLogFiles(new ArrayList<File>()));
    }

    /** Only the mmap logs of this app are collected: plain files and other apps' logs stay out. */
    @Test
    public void collectsOnlyThisAppsMmapLogs() throws IOException {
        File dir = new File(config.getLogDirectory(), "collect");
        assertTrue(dir.mkdirs());
        write(new File(dir, "notes.txt"), "x");
        write(new File(dir, "2026-mmap-new-other.log"), "x");
        write(new File(dir, "temp_2026-mmap-new.log"), "x");
        File own = write(new File(dir, "2026-mmap-new-" + config.application.getPackageName() + ".log"), "x");

        ArrayList<File> found = new ArrayList<>();
        LogUploader.INSTANCE.collectLogFiles(found, dir.getAbsolutePath());

        assertEquals(Arrays.asList(own), found);
    }

    /**
     * A line the app logs is written to the log directory; an upload that did not finish
     * (its marker left there) is made at the next start, through APM to the stand-in.
     */
    @Test
    // the log module's recorder is set once per process, for its one Application: a sandbox of its own is a new process
    @Config(instrumentedPackages = "pug")
    public void aLoggedLineIsUploadedAtTheNextStartAfterAnUnfinishedUpload() throws Exception {
        StandInServer server = AppStart.backend();
        AppStart.agreePrivacy(AppStart.coldStart().get());
        PugLogger.i("LogUploaderTest", "a line to upload");
        File dir = new File(PugImplEnum.INSTANCE.getPugConfig().getLogDirectory());
        AppStart.waitUntil("the line in the log", () -> logged(dir, "a line to upload"));
        assertTrue(new File(dir, PugImplEnum.UPLOADING).createNewFile());

        // the next start's log module init (ImInit) retries it
        PugImplEnum.INSTANCE.init(PugImplEnum.INSTANCE.getPugConfig());
        AppStart.waitUntil("the log report at the APM collector", () -> logReport(server) != null);
        String files = (String) logReport(server).get("files");
        assertTrue(files, files != null && files.contains(".zip"));
        assertTrue(!new File(dir, PugImplEnum.UPLOADING).exists());
    }

    /**
     * In a release build (the channel's environment, 3): a line the app logs through its
     * log module (Logger2) when the user signs in, the IM connect, is in the log file, and with an
     * upload pending it reaches the APM collector at the next start.
     */
    @Test
    // a sandbox of its own, as above
    @Config(instrumentedPackages = "pug.logging")
    public void aLineTheAppLogsAtSignInReachesTheCollector() throws Exception {
        StandInServer server = LoginStart.backend();
        server.accounts().addAccount("13800008282", null, "logger");
        ActivityController<? extends Activity> main = LoginStart.start(server);
        assertEquals("a release build", 3, AppMode.defaultMode);
        AppStart.agreePrivacy(main.get());
        main.get().findViewById(com.milera.community.R.id.mainTabMine).performClick();
        main.pause();
        LoginStart.smsLogin(LoginStart.show(LoginSmsActivity.class, LoginStart.started(LoginSmsActivity.class)).get(), server, "13800008282");
        File dir = new File(PugImplEnum.INSTANCE.getPugConfig().getLogDirectory());
        AppStart.waitUntil("the IM connect in the log", () -> logged(dir, "IMHelper ==> connect()"));
        assertTrue(new File(dir, PugImplEnum.UPLOADING).createNewFile());

        PugImplEnum.INSTANCE.init(PugImplEnum.INSTANCE.getPugConfig());
        AppStart.waitUntil("the log report at the APM collector", () -> logReport(server) != null);
        String key = new org.json.JSONObject((String) logReport(server).get("files"))
                .getJSONArray("file_list").getJSONObject(0).getString("key");
        StringBuilder uploaded = new StringBuilder();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(server.uploadedFile(key)))) {
            while (zip.getNextEntry() != null) {
                uploaded.append(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        assertTrue(uploaded.toString(), uploaded.toString().contains("I/IMModular: IMHelper ==> connect()"));
    }

    /**
     * In a release build: a line the start logs through Logger2 before ImInit sets the
     * log recorder (the key-value store's root) is kept and written to the log file once it is set.
     */
    @Test
    // a sandbox of its own, as above: the store's root is logged once per process
    @Config(instrumentedPackages = "app.storage3")
    public void aLineTheStartLogsBeforeTheRecorderIsInTheLogFile() throws Exception {
        AppStart.backend();
        AppStart.agreePrivacy(AppStart.coldStart().get());
        assertEquals("a release build", 3, AppMode.defaultMode);
        File dir = new File(PugImplEnum.INSTANCE.getPugConfig().getLogDirectory());
        AppStart.waitUntil("the store's root in the log", () -> logged(dir, "I/SPUtil: root=="));
    }

    /**
     * The log module's own messages reach the APM collector: at the next start after an
     * unfinished upload, its note that it tries the upload again is reported with its type.
     */
    @Test
    // a sandbox of its own, as above
    @Config(instrumentedPackages = "pug.report")
    public void theLogModulesOwnMessageReachesTheCollector() throws Exception {
        StandInServer server = AppStart.backend();
        AppStart.agreePrivacy(AppStart.coldStart().get());
        File dir = new File(PugImplEnum.INSTANCE.getPugConfig().getLogDirectory());
        assertTrue(dir.isDirectory() || dir.mkdirs());
        assertTrue(new File(dir, PugImplEnum.UPLOADING).createNewFile());

        // the next start's log module init (ImInit) retries it
        PugImplEnum.INSTANCE.init(PugImplEnum.INSTANCE.getPugConfig());
        AppStart.waitUntil("the retry's message at the APM collector", () -> moduleMessage(server, "last upload failed! try upload again") != null);
        org.json.JSONObject message = moduleMessage(server, "last upload failed! try upload again");
        assertEquals("Msg", message.getString("type"));
    }

    private static boolean logged(File dir, String line) {
        File[] logs = dir.listFiles((d, name) -> name.contains("-mmap-new-"));
        try {
            for (File log : logs == null ? new File[0] : logs) {
                if (new String(java.nio.file.Files.readAllBytes(log.toPath())).contains(line)) {
                    return true;
                }
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return false;
    }

    private static java.util.Map<String, Object> logReport(StandInServer server) {
        synchronized (server.store()) {
            for (java.util.Map<String, Object> report : server.store().apmReports) {
                if ("xiuxiu-log".equals(report.get("log_type")) && report.get("files") != null) {
                    return report;
                }
            }
        }
        return null;
    }

    /** The log module's report with this message that the APM collector kept, or null. */
    private static org.json.JSONObject moduleMessage(StandInServer server, String msg) {
        synchronized (server.store()) {
            for (java.util.Map<String, Object> report : server.store().apmReports) {
                if ("xiuxiu-log".equals(report.get("log_type"))) {
                    try {
                        org.json.JSONObject data = new org.json.JSONObject((String) report.get("data"));
                        if (msg.equals(data.optString("msg"))) {
                            return data;
                        }
                    } catch (org.json.JSONException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        return null;
    }

    private static File write(File file, String text) throws IOException {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
        return file;
    }
}
