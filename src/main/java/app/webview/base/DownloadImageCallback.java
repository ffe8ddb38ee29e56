/*
 * Function3 callback that reports an image download's outcome back to the page through the owning
 * script. A first argument of 0 sends success JS with the escaped path from the third argument;
 * any other code sends error 110.
 */
package app.webview.base;

import app.pay.CommonUtils;

import com.renvozo.webview.mtscript.MTCommandDownloadImageScript;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * 下载图像回调
 */
public final class DownloadImageCallback implements Function3 {
    public final MTCommandDownloadImageScript owner;

    public DownloadImageCallback(MTCommandDownloadImageScript mtCommandDownloadImageScript2) {
        this.owner = mtCommandDownloadImageScript2;
    }

    @Override
    public final Object invoke(Object intValue, Object message, Object attachment) {
        // The first argument is unboxed from Integer, so null throws NullPointerException and a
        // non-Integer throws ClassCastException. The second argument is unused.
        this.owner.runJsOnUi(((Integer) intValue).intValue() == 0 ? CommonUtils.buildSuccessJs(this.owner.getHandler(), "{code:0, path:'" + escapeJsString((String) attachment) + "'}") : CommonUtils.buildErrorJs(this.owner.getHandler(), 110));
        return Unit.INSTANCE;
    }

    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '/' || c == '.' || c == '_' || c == '-' || c == ':') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
