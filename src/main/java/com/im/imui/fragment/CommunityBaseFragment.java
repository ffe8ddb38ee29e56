/*
 * Base fragment that releases shared listeners when it is destroyed. onDestroy unregisters it from
 * the default EventBus if it is registered. It also detaches the layout listener held in
 * keyboardListenerHolder from the ViewTreeObserver of the activity window's root view. Subclasses
 * keep views in viewCache, which is emptied whenever the view hierarchy is destroyed.
 */
package com.im.imui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.fragment.app.Fragment;

import app.im.util.LayoutListenerHolder;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class CommunityBaseFragment extends Fragment {

    /**
     * Emptied in onDestroyView, so cached views never outlive the view hierarchy they came from;
     * insertion order is kept.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Holds a global layout listener and a visible rect. onDestroy removes the listener from the
     * window's root view and drops the rect.
     */
    public final LayoutListenerHolder keyboardListenerHolder = new LayoutListenerHolder();

    @Override
    public void onDestroy() {
        // Checked first, so a fragment that never registered skips the unregister call.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        Activity activity = getActivity();
        // Without an activity the window cannot be reached, so both the listener removal and the
        // rect reset are skipped.
        if (activity != null) {
            LayoutListenerHolder keyboardListenerHolder = this.keyboardListenerHolder;
            if (keyboardListenerHolder.layoutListener != null) {
                View view = null;
                Window window = activity.getWindow();
                View decorView = null;
                // Each step from window to decor view to root view is null-checked. If any step is
                // missing, only the rect is cleared.
                if (!(window == null || (decorView = window.getDecorView()) == null)) {
                    view = decorView.getRootView();
                }
                if (view != null) {
                    ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                    if (viewTreeObserver != null) {
                        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = keyboardListenerHolder.layoutListener;
                        viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener);
                    }
                }
                // Cleared whenever a listener was present, even if it could not be removed from an
                // observer.
                keyboardListenerHolder.visibleRect = null;
            }
        }
        super.onDestroy();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the cached views after the base class has destroyed the view.
        clearViewCache();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void clearViewCache() {
        this.viewCache.clear();
    }
}
