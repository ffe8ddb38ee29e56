package device.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Connection to a vendor's id service: once bound, the caller reads the OAID over the binder, the
 * result (or the error) goes to the callback and the service is unbound.
 */
public final class ServiceBinder implements ServiceConnection {
    public final Context context;
    public final IdCallback getter;
    public final ServiceIdCaller caller;

    public ServiceBinder(Context context, IdCallback getter, ServiceIdCaller caller, Object marker) {
        this.context = context;
        this.getter = getter;
        this.caller = caller;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            String oaid = caller.fetchOaid(service);
            if (getter instanceof IdResultHandler) {
                ((IdResultHandler) getter).onResult(oaid);
            }
        } catch (Exception e) {
            if (getter instanceof IdResultHandler) {
                ((IdResultHandler) getter).onError(e);
            }
        } finally {
            try {
                context.unbindService(this);
            } catch (Exception ignored) {
                // already unbound
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /** Reads the OAID from one vendor's service binder. */
    public interface ServiceIdCaller {
        String fetchOaid(IBinder binder) throws RemoteException;
    }
}
