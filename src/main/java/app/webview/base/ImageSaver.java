package app.webview.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Saves base64 image data a page hands over (long press, "MTJs:saveToClient") into the gallery
 * on a background thread, one image at a time.
 */
public final class ImageSaver {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "webview-image-saver");
        t.setDaemon(true);
        return t;
    });

    private ImageSaver() {
    }

    public static void saveToClient(String base64Data) {
        EXECUTOR.execute(new Base64SaveTask(base64Data, false));
    }

    public static void saveToClientWithToast(String base64Data) {
        EXECUTOR.execute(new Base64SaveTask(base64Data, true));
    }
}
