package device.oaid;

import android.os.IBinder;
import android.os.RemoteException;

import com.coolpad.deviceidsupport.IDeviceIdManager;
import com.teemo.base.OaidException;

/** Reads the OAID from Coolpad's device id service, for this app's package. */
public final class CoolpadIdCaller implements ServiceBinder.ServiceIdCaller {
    public final CoolpadIdProvider provider;

    public CoolpadIdCaller(CoolpadIdProvider provider) {
        this.provider = provider;
    }

    @Override
    public String fetchOaid(IBinder binder) throws RemoteException {
        IDeviceIdManager service = IDeviceIdManager.Stub.asInterface(binder);
        if (service == null) {
            throw new OaidException("IDeviceIdManager is null");
        }
        return service.getOAID(provider.context.getPackageName());
    }
}
