package app.logupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import app.pug.config.PugConfig;

import com.renvozo.pug.core.PugImplEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipFile;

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

        ArrayList<File> found = new ArrayList<>();
        LogUploader.INSTANCE.collectLogFiles(found, dir.getAbsolutePath());

        assertTrue(found.isEmpty());
    }

    private static File write(File file, String text) throws IOException {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
        return file;
    }
}
