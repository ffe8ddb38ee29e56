/*
 * ShareListener that tells the page which share target was used by running success JS on the
 * owning script.
 */
package app.webview.base;

import app.pay.CommonUtils;
import app.webview.command.WebViewHandler;

import com.renvozo.webview.mtscript.MTCommandSharePhotoScript;

/**
 * 共享图像回调
 */
public class SharePhotoCallback implements WebViewHandler.ShareListener {

    public final MTCommandSharePhotoScript script;

    public SharePhotoCallback(MTCommandSharePhotoScript script1) {
        this.script = script1;
    }

    public void sendShareType(String type) {
        script.runJsOnUi(CommonUtils.buildSuccessJs(script.getHandler(), "{type:'" + escapeJsString(type) + "'}"));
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
