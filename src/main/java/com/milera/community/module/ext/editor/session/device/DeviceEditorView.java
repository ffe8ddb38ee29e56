package com.milera.community.module.ext.editor.session.device;

import com.milera.community.app.BasePageView;
import com.milera.community.data.api.entity.trusted.TrustedDevice;

public interface DeviceEditorView extends BasePageView {
    /**
     * Adds a chosen device to the session user's device list.
     */
    void appendSelectedDevice(TrustedDevice device);

    /**
     * Lists the session user's devices again, after a change the server did not store.
     */
    void showSessionDevices();

    /**
     * Returns null while no page content view exists.
     */
    String getSearchWord();
}
