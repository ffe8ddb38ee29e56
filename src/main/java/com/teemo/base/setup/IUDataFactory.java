package com.teemo.base.setup;

import app.analytics.data.model.UserData;

/**
 * Makes the user and device description the analytics SDKs send with their requests (set by the
 * app when it starts an analytics SDK).
 */
public interface IUDataFactory {
    UserData create();
}
