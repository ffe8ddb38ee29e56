/*
 * Delivers either the text on success or an error message.
 */
package app.webview.command;

/**
 * 文本回调
 */
public interface TextCallback {
    void onSuccess(String text);

    void onError(String errorMsg);
}
