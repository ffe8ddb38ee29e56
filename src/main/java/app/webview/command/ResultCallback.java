package app.webview.command;

import java.util.Map;

/**
 * 命令结果回调
 */
public interface ResultCallback {

    /**
     * 获取结果
     *
     * @param commandTag 命令
     * @param statusCode 状态码
     * @param message    返回信息
     */
    void onResult(int commandTag, int statusCode, String message, Map<String, String> rpcParams);
}
