/*
 * Service with no behavior of its own beyond AxxService, started by launchLifeProcess.
 */
package com.milera.community.v2.lifepublish;

import com.milera.androidxx.app.AxxService;

public class LifeService extends AxxService {

    private static final String TAG = "LifeService";

}
