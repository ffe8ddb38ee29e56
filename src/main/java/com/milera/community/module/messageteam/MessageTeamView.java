/*
 * Empty marker type for the proxy's view; it adds nothing to BasePageView.
 */
package com.milera.community.module.messageteam;

import com.milera.community.app.BasePageView;

public interface MessageTeamView extends BasePageView {

}
