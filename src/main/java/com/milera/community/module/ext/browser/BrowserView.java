/*
 * A marker view interface for the browser screen; it adds nothing to BaseView.
 */
package com.milera.community.module.ext.browser;

import com.milera.community.app.BaseView;

public interface BrowserView extends BaseView {
}
