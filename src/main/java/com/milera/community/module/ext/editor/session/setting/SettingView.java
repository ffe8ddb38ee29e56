/*
 * Settings screen view type; it adds nothing to BaseView.
 */
package com.milera.community.module.ext.editor.session.setting;

import com.milera.community.app.BaseView;

public interface SettingView extends BaseView {
}
