package app.webview.command;

import java.util.Map;

/**
 * 完成回调
 */
public interface CompleteCallback {

    /**
     * 当完成
     *
     * @param result   结果
     */
    void onComplete(Map<String, String> result, boolean remember);
}
