/*
 * Marker view contract for the message session screen; it adds nothing to BaseView.
 */
package com.milera.community.module.usermessagesession;

import com.milera.community.app.BaseView;

public interface UserMessageSessionView extends BaseView {
}
