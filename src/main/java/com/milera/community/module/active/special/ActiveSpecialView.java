/*
 * Declares the special page's view type, adding no members to BasePageView.
 */
package com.milera.community.module.active.special;

import com.milera.community.app.BasePageView;

public interface ActiveSpecialView extends BasePageView {
}
