/*
 * Adds nothing to BaseView; QrcodeViewProxy is typed against it.
 */
package com.milera.community.module.qrcode;

import com.milera.community.app.BaseView;

public interface QrcodeView extends BaseView {
}
