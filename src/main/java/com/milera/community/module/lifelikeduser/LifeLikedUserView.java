/*
 * Contract the proxy uses to ask the screen which target id to load.
 */
package com.milera.community.module.lifelikeduser;

import com.milera.community.app.BasePageView;

public interface LifeLikedUserView extends BasePageView {
    int getLifeId();
}
