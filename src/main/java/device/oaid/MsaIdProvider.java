/*
 * OAID source that binds the service answering the android.service.action.msa action in package
 * com.android.creator, and reads it through IdsSupplierCaller via ServiceBinder. Only requestOaid
 * can yield an ID; getOaid always returns an empty string.
 */
package device.oaid;

import android.content.Context;
import android.content.Intent;

import com.teemo.base.OaidException;

import app.pay.CommonUtils;

public final class MsaIdProvider implements IdProvider {
    public final Context context;

    public MsaIdProvider(Context context) {
        this.context = context;
    }

    @Override
    public String getOaid() {
        return "";
    }

    @Override
    public void requestOaid(IdCallback callback) {
        Context context = this.context;
        // Returns without calling the callback, so a caller waiting on it hears nothing.
        if (context == null) {
            return;
        }
        Intent intent = new Intent("android.service.action.msa");
        intent.setPackage("com.android.creator");
        ServiceBinder binder = new ServiceBinder(context, callback, IdsSupplierCaller.instance, null);
        try {
            // A false bindService result is raised as an OaidException, so it shares the onError
            // path with thrown Exceptions.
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
        Context context = this.context;
        boolean supported;
        try {
            // An installed package means available; a failing lookup is logged and counts as
            // unavailable.
            supported = PackageInstallChecker.isPackageInstalled(context, "com.android.creator");
        } catch (Exception e) {
            CommonUtils.logOah(e);
            return false;
        }
        return supported;
    }

    @Override
    public boolean isAsync() {
        return false;
    }
}
