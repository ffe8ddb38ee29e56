/*
 * Turns connection callbacks from the messaging transport into a LiveData connection state, a log
 * line and, where a timer was running, a success or failure report. Each callback posts a new
 * state through connectionState, so observers react without touching the transport. Three
 * callbacks end a named ImTraceTimer trace and report only when it returns a positive duration.
 * onError and onWarning show the raw error text only for seven-character codes.
 * IMHelper.isRegistered is shared state: onConnectedChanged reads it to pick the trace name, and
 * both it and onStateChanged reset it to false.
 */
package com.renvozo.modularimframework.listener;

import androidx.lifecycle.MutableLiveData;

import app.base2.BaseApplication;
import app.toast2.ToastHelper;
import app.im.trace.ImTraceTimer;
import app.mqtt.listener.StatusListener;

import com.renvozo.modularimframework.IMHelper;

/**
 * im状态变化监听
 */
public final class AppIMStateListener implements StatusListener {

    /**
     * Starts as Disconnect before any callback fires; postValue lets callbacks arrive on any
     * thread, and observers see values later on the main thread, with only the latest kept if
     * several are posted before delivery.
     */
    public final MutableLiveData<ConnectionStateEnum> connectionState = new MutableLiveData<>(ConnectionStateEnum.Disconnect);

    /**
     * Connecting is defined but none of this listener's callbacks posts it.
     */
    public enum ConnectionStateEnum {
        /**
         * 未连接
         */
        Disconnect(0),
        /**
         * 已连接成功
         */
        Connected(1),
        /**
         * 连接失败
         */
        ConnectFailed(2),
        /**
         * 连接中
         */
        Connecting(3);

        ConnectionStateEnum(int value) {}
    }

    @Override
    public void onConnectedChanged(boolean isReconnected) {

        IMHelper imHelper = IMHelper.INSTANCE;

        imHelper.getStatistics().outputLog("onConnected() ==> autoReconnect: " + isReconnected);

        connectionState.postValue(ConnectionStateEnum.Connected);

        // The trace name must match the one the timer was started under, so a reconnect ends the
        // reconnect trace instead of the first-connect trace.
        String traceName = "scene_im_connect_state";
        if (IMHelper.isRegistered) {
            // 重连时使用重连的 traceName
            traceName = "scene_im_reconnect_state";
        }

        // 结束连接成功的网络耗时计时
        long duration = ImTraceTimer.traceEnd(traceName);
        // A zero or negative duration skips both reports; the success codes follow the statistics
        // contract, "1" for the letter event and 0 for the upload.
        if (duration > 0) {
            // 连接成功
            imHelper.getStatistics().onLetterConnectState("1", String.valueOf(duration), "");
            imHelper.getStatistics().uploadConnectionStatus(0L, duration, "");
        }

        // Cleared after each successful connection, so a later connect uses the first-connect
        // trace unless the flag is set again.
        IMHelper.isRegistered = false;
    }

    /**
     * 重连失败
     *
     * @param errorCode             错误码
     * @param currentReconnectCount 重连次数
     */
    @Override
    public void onStateChanged(int errorCode, int currentReconnectCount) {

        IMHelper imHelper = IMHelper.INSTANCE;

        imHelper.getStatistics().outputLog("onReconnectFailed() ==> code: " + errorCode + ", currentReconnectCount: " + currentReconnectCount);

        connectionState.postValue(ConnectionStateEnum.Disconnect);

        // im 重连失败
        String traceName = "scene_im_reconnect_state";
        // 结束重连失败的网络耗时计时
        long duration = ImTraceTimer.traceEnd(traceName);
        // Failure is reported as "2" and 1, with the code and retry count packed into one message
        // string.
        if (duration > 0) {
            String errorMessage = "errorCode：" + errorCode + ", reconnectCount：" + currentReconnectCount;
            imHelper.getStatistics().onLetterConnectState("2", String.valueOf(duration), errorMessage);
            imHelper.getStatistics().uploadConnectionStatus(1L, duration, errorMessage);
        }

        IMHelper.isRegistered = false;
    }

    /**
     * 连接断开
     *
     * @param errorCode    错误码
     * @param errorMessage 错误信息
     */
    @Override
    public void onError(int errorCode, String errorMessage) {

        IMHelper.INSTANCE.getStatistics().outputLog("onDisconnect() ==> code: " + errorCode + ", cause: " + errorMessage);

        connectionState.postValue(ConnectionStateEnum.Disconnect);

        // code错误码message toast
        String codeMessage = null;
        // 仅7位错误码展示原始错误信息
        String code = String.valueOf(errorCode);
        // For codes 1 to 5, -1, -3 and -6, and for any code whose decimal text is not seven
        // characters long, codeMessage becomes empty and no toast appears. For example, 3040045
        // gives "3040045", seven characters, so codeMessage stays null and errorMessage is shown,
        // while 22000001 has eight characters and is suppressed.
        switch (errorCode) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case -1:
            case -3:
            case -6:
                codeMessage = "";
                break;
            default:
                if (code.length() != 7) {
                    codeMessage = "";
                }
                break;
        }
        // A null codeMessage falls back to the transport's message; a null or empty result still
        // shows nothing.
        String showMessage = codeMessage != null ? codeMessage : errorMessage;
        if (showMessage != null && showMessage.length() != 0) {

            ToastHelper.showSafe(BaseApplication.sApplication, showMessage);
        }
    }

    /**
     * 连接失败
     *
     * @param errorCode    错误码
     * @param errorMessage 错误信息
     */
    @Override
    public void onWarning(int errorCode, String errorMessage) {
        IMHelper imHelper = IMHelper.INSTANCE;

        imHelper.getStatistics()
                .outputLog("onConnectFailed() ==> code: " + errorCode + ", errorMessage: " + errorMessage);

        connectionState.postValue(ConnectionStateEnum.ConnectFailed);

        // code错误码message toast
        String codeMessage = null;
        // 仅7位错误码展示原始错误信息
        String code = String.valueOf(errorCode);
        // Same filtering as in onError: only seven-character codes let the raw message reach the
        // toast.
        switch (errorCode) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case -1:
            case -3:
            case -6:
                codeMessage = "";
                break;
            default:
                if (code.length() != 7) {
                    codeMessage = "";
                }
                break;
        }
        String showMessage = codeMessage != null ? codeMessage : errorMessage;
        if (showMessage != null && showMessage.length() != 0) {

            ToastHelper.showSafe(BaseApplication.sApplication, showMessage);
        }

        // im 连接失败
        String traceName = "scene_im_connect_state";
        // 结束连接失败的网络耗时计时
        long duration = ImTraceTimer.traceEnd(traceName);
        // Unlike onError, this path also ends the first-connect timer, but it leaves isRegistered
        // unchanged.
        if (duration > 0) {
            String detailErrorMessage = "errorCode：" + errorCode + ", errorMessage：" + errorMessage;
            imHelper.getStatistics().onLetterConnectState("2", String.valueOf(duration), detailErrorMessage);
            imHelper.getStatistics().uploadConnectionStatus(1L, duration, detailErrorMessage);
        }
    }
}
