/*
 * Empty view contract for the help page beyond BasePageView.
 */
package com.milera.community.module.helpmore;

import com.milera.community.app.BasePageView;

public interface HelpMoreView extends BasePageView {

}
