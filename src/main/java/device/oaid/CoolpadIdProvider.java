/*
 * OAID source backed by the device-ID service in the com.coolpad.deviceidsupport package.
 * requestOaid binds that service by explicit component and hands the connection to ServiceBinder
 * with a CoolpadIdCaller. Binding failures go straight to the callback's onError.
 */
package device.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.teemo.base.OaidException;

import app.pay.CommonUtils;

public final class CoolpadIdProvider implements IdProvider {
    public final Context context;

    public CoolpadIdProvider(Context context) {
        this.context = context;
    }

    @Override
    public String getOaid() {
        // There is no synchronous read; here the ID can only come through requestOaid.
        return "";
    }

    @Override
    public void requestOaid(IdCallback callback) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.coolpad.deviceidsupport", "com.coolpad.deviceidsupport.DeviceIdService"));
        ServiceBinder binder = new ServiceBinder(context, callback, new CoolpadIdCaller(this), null);
        try {
            // A false return from bindService is raised as an OaidException, so it takes the same
            // onError path as a thrown SecurityException or any other Exception.
            if (!binder.context.bindService(intent, binder, Context.BIND_AUTO_CREATE)) {
                throw new OaidException("Service binding failed");
            }
            CommonUtils.logOah("Service has been bound: " + intent);
        } catch (Exception e) {
            ((IdResultHandler) binder.getter).onError(e);
        }
    }

    @Override
    public boolean isAvailable() {
        try {
            // Available only means the package is installed; any Exception during the lookup
            // counts as unavailable.
            return PackageInstallChecker.isPackageInstalled(context, "com.coolpad.deviceidsupport");
        } catch (Exception e) {
            CommonUtils.logOah(e);
            return false;
        }
    }

    @Override
    public boolean isAsync() {
        return false;
    }
}
