/*
 * Composes several image files into one JPEG canvas described by a page and replies with the saved
 * file's path. run allocates an ARGB_8888 bitmap of model.width by model.height and draws each
 * listed file's source rectangle into its destination rectangle. It saves the result under a fresh
 * path from WebFileUtils.createImagePath. It then answers through the owner script with either a
 * success object holding that path or error code 110.
 */
package app.webview.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.misc.util.AppUtils3;
import app.webview.util.WebViewUtils;
import app.pay.CommonUtils;
import app.webview.util.WebFileUtils;

import com.renvozo.webview.mtscript.MTCommandDrawImageScript;

import java.util.List;

public final class DrawImageTask implements Runnable {
    public final MTCommandDrawImageScript owner;
    public final MTCommandDrawImageScript.Model model;

    public DrawImageTask(MTCommandDrawImageScript owner, MTCommandDrawImageScript.Model model) {
        this.owner = owner;
        this.model = model;
    }

    @Override
    public final void run() {
        ScriptBase script = owner;
        // width and height must both be positive; Bitmap.createBitmap throws
        // IllegalArgumentException otherwise, and with no catch here run ends before any reply.
        Bitmap bitmap = Bitmap.createBitmap(model.width, model.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<MTCommandDrawImageScript.Model.DrawImageModel> data = model.data;
        Paint paint = new Paint();
        // Entries whose file is missing or cannot be loaded are skipped without failing the whole
        // drawing.
        if (data != null && !data.isEmpty()) {
            for (MTCommandDrawImageScript.Model.DrawImageModel item : data) {
                if (!WebViewUtils.fileExists(item.url)) {
                    continue;
                }
                Bitmap image = WebViewUtils.loadBitmap(item.url, -1, -1, -1);
                if (image == null) {
                    continue;
                }
                // Source offsets are truncated to ints while the destination stays float. For
                // example sx 10, sy 20, swidth 100, sheight 50 drawn into dx 0, dy 0, dwidth 200,
                // dheight 100 takes Rect(10,20,110,70) and scales it to twice its size.
                RectF src = new RectF(item.sx, item.sy, item.sx + item.swidth, item.sy + item.sheight);
                RectF dst = new RectF(item.dx, item.dy, item.dx + item.dwidth, item.dy + item.dheight);
                canvas.drawBitmap(image, new Rect((int) src.left, (int) src.top, (int) src.right, (int) src.bottom), dst,
                        paint);
                // Each source bitmap is recycled right after it is drawn, so only one loaded image
                // is held at a time.
                WebViewUtils.recycleBitmap(image);
            }
        }
        String path = WebFileUtils.createImagePath();
        boolean saved = WebViewUtils.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG);
        // Recycled only after saveBitmap has written it out.
        WebViewUtils.recycleBitmap(bitmap);
        script.runJsOnUi(saved
                ? CommonUtils.buildSuccessJs(script.getHandler(), "{code: 0, img:'" + path + "'}")
                : CommonUtils.buildErrorJs(script.getHandler(), 110));
    }
}
