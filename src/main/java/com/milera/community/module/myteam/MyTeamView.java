/*
 * View contract for the team list page; it declares nothing beyond BasePageView.
 */
package com.milera.community.module.myteam;

import com.milera.community.app.BasePageView;

public interface MyTeamView extends BasePageView {
}
