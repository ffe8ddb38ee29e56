/*
 * Contract for a host that hands out a pending life upload result, given a checkUploadState flag.
 */
package com.milera.community.module.life;

import com.milera.community.data.LifeUploadResultParam;

public interface LifePendingUploadParamHost {

    LifeUploadResultParam getPendingLifeUploadResultParam(boolean checkUploadState);
}
