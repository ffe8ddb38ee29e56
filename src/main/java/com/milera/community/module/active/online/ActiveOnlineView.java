/*
 * Declares the online page's view type, adding no members to BasePageView.
 */
package com.milera.community.module.active.online;

import com.milera.community.app.BasePageView;

public interface ActiveOnlineView extends BasePageView {
}
