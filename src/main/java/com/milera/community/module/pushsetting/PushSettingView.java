/*
 * Marker view type for the push-setting screen; it adds nothing to BaseView.
 */
package com.milera.community.module.pushsetting;

import com.milera.community.app.BaseView;

public interface PushSettingView extends BaseView {
}
