/*
 * Callback target for platform results: subclasses must handle status reports, while progress and
 * cancel notifications default to doing nothing.
 */
package com.renvozo.libmtsns.framwork.i;

import app.share.ShareResultMessage;

public abstract class PlatformActionListener {
    public abstract void onStatus(Platform platform, int action, ShareResultMessage result, Object... customCallback);

    public void onActionProgress(Platform platform, int progress, int max) {

    }

    public void onCancel(Platform platform, int action) {

    }
}
