/*
 * Contract the proxy is typed on; it adds nothing to BasePageView.
 */
package com.milera.community.module.lifemessage;

import com.milera.community.app.BasePageView;

public interface LifeMessageView extends BasePageView {

}
