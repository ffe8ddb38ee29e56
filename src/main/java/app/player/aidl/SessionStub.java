package app.player.aidl;

import android.os.Binder;
import android.os.IInterface;

/**
 * The binder of one player session that the player service hands its callers (PlayerServiceStub,
 * transaction 1); the session object answers for itself in this process.
 */
public abstract class SessionStub extends Binder implements IInterface {

    @Override
    public android.os.IBinder asBinder() {
        return this;
    }
}
