/*
 * Turns a bound service's IBinder into an IdsSupplier proxy and reads its OAID. A null proxy
 * raises OaidException, and RemoteException passes to the caller. It is stateless and shared as
 * instance.
 */
package device.oaid;

import android.os.IBinder;
import android.os.RemoteException;

import com.teemo.base.OaidException;
import com.teemo.oarp.android.creator.IdsSupplier;

public final class IdsSupplierCaller implements ServiceBinder.ServiceIdCaller {
	public static final IdsSupplierCaller instance = new IdsSupplierCaller();

	@Override
	public final String fetchOaid(IBinder binder) throws RemoteException {
		IdsSupplier service = IdsSupplier.Stub.asInterface(binder);
		if (service == null) {
			throw new OaidException("IdsSupplier is null");
		}
		return service.getOAID();
	}
}
