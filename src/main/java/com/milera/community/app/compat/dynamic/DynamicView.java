/*
 * Callbacks a screen exposes to shared loading logic: a non-null retained-data map, foreground
 * checks, init status signals, loading-dialog control and back-press handling.
 */
package com.milera.community.app.compat.dynamic;

import androidx.annotation.NonNull;

import java.util.Map;

public interface DynamicView {

    @NonNull
    Map getRetainDataObject();

    boolean isReallyForeground();

    void notifyInitLoading();

    void notifyInitFail();

    void notifyInitSuccess();

    void showLoadingDialog();

    void hideLoadingDialog();

    boolean isLoadingDialogShown();

    void onUpdateContentViewIfChanged();

    boolean requestBackPressed();
}
