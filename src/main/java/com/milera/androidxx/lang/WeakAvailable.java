package com.milera.androidxx.lang;

import com.milera.androidxx.util.AvailableUtil;

import java.lang.ref.WeakReference;

/**
 * Available while the object it was made from is still referenced and itself available.
 */
public class WeakAvailable implements Available {

    private final WeakReference<Object> mObject;

    public WeakAvailable(Object object) {
        mObject = new WeakReference<>(object);
    }

    public Object getObject() {
        return mObject.get();
    }

    @Override
    public boolean isAvailable() {
        return AvailableUtil.isAvailable(mObject.get());
    }
}
