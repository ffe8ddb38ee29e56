/*
 * Page view contract for the event list; adds nothing beyond BasePageView.
 */
package com.milera.community.module.active.event;

import com.milera.community.app.BasePageView;

public interface ActiveEventView extends BasePageView {

}
