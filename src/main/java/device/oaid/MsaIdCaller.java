/*
 * Reads the OAID from a bound MsaIdInterface service. A null proxy, or a service whose isSupported
 * returns false, raises OaidException, and RemoteException passes to the caller. It is stateless
 * and shared as instance.
 */
package device.oaid;

import android.os.IBinder;
import android.os.RemoteException;

import com.teemo.base.OaidException;
import com.teemo.oarp.bun.lib.MsaIdInterface;

public final class MsaIdCaller implements ServiceBinder.ServiceIdCaller {
	public static final MsaIdCaller instance = new MsaIdCaller();

	@Override
	public final String fetchOaid(IBinder binder) throws RemoteException {
		MsaIdInterface service = MsaIdInterface.Stub.asInterface(binder);
		if (service == null) {
			throw new OaidException("MsaIdInterface is null");
		}
		if (!service.isSupported()) {
			throw new OaidException("");
		}
		return service.getOAID();
	}
}
