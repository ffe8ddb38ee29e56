package com.milera.inkstone.ext.backstack;

import android.view.Window;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * One back stack per window; the window's activity hands its back presses to
 * {@link #dispatchBackPressed()}.
 */
public class WindowBackStackDispatcher {

    private static final Map<Window, WindowBackStackDispatcher> sDispatchers = new WeakHashMap<>();

    @NonNull
    public static synchronized WindowBackStackDispatcher from(@NonNull Window window) {
        WindowBackStackDispatcher dispatcher = sDispatchers.get(window);
        if (dispatcher == null) {
            dispatcher = new WindowBackStackDispatcher();
            sDispatchers.put(window, dispatcher);
        }
        return dispatcher;
    }

    private final BackStack mBackStack = new BackStack();

    @NonNull
    public BackStack getBackStack() {
        return mBackStack;
    }

    public boolean dispatchBackPressed() {
        return mBackStack.dispatchBackPressed();
    }
}
