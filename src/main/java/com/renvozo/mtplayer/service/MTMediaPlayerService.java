/*
 * Bound Android service that returns the same PlayerServiceStub instance, an empty anonymous
 * subclass created with the service, to every client that binds.
 */
package com.renvozo.mtplayer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import app.player.aidl.PlayerServiceStub;

public class MTMediaPlayerService extends Service {

    public final PlayerServiceStub binder = new PlayerServiceStub(){

    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
