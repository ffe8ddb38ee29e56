/*
 * Empty marker type for the proxy's view; it adds nothing to BasePageView.
 */
package com.milera.community.module.messagesystem;

import com.milera.community.app.BasePageView;

public interface MessageSystemView extends BasePageView {

}
