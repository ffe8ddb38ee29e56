/*
 * Callbacks the nearby proxy uses to reach its fragment and host activity.
 */
package com.milera.community.module.near;

import android.app.Activity;

import com.milera.community.app.BasePageView;

public interface NearView extends BasePageView {

    void tryStartGpsUploadEvent();

    Activity getHostActivity();

}
