/*
 * Base handler that drives the widgets of a Ui2ContentView. The fragment is handed to the
 * superclass constructor and read back through getObject only while isAvailable holds, so the
 * accessors return null once that check fails and each method returns early then. Construction
 * runs init, which gives the pull-to-refresh frame a header and the list a vertical layout. The
 * fragment forwards back presses, state saving, activity results and view destruction to the empty
 * hooks at the end, for subclasses to override.
 */
package com.milera.base.ui2;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.milera.androidxx.app.AxxActivity;
import com.milera.androidxx.lang.Backable;
import com.milera.androidxx.lang.WeakAvailable;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

@SuppressWarnings({"WeakerAccess", "unused", "SameParameterValue", "UnusedParameters"})
public class Ui2ContentViewHandler extends WeakAvailable implements Backable {
    private static final String TAG = "Ui2ContentViewHandler";

    public Ui2ContentViewHandler(@NonNull Ui2ContentView ui2ContentView, @Nullable Bundle savedInstanceState) {
        super(ui2ContentView);
        // init runs inside the constructor, so an overriding init executes before the subclass's
        // own field initializers and constructor body.
        init(ui2ContentView, savedInstanceState);
    }

    protected void init(@NonNull Ui2ContentView ui2ContentView, @Nullable Bundle savedInstanceState) {
        PtrFrameLayout ptrFrameLayout = ui2ContentView.getPtrFrameLayout();
        if (ptrFrameLayout != null) {
            // The same header object serves as the header view and as a UI handler, so it is told
            // of pull progress and can draw its state.
            PtrClassicDefaultHeader ptrClassicHeader = new PtrClassicDefaultHeader(ui2ContentView.getActivity());
            ptrFrameLayout.setHeaderView(ptrClassicHeader);
            ptrFrameLayout.addPtrUIHandler(ptrClassicHeader);
            ptrFrameLayout.disableWhenHorizontalMove(true);
        }

        RecyclerView recyclerView = ui2ContentView.getRecyclerView();
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(ui2ContentView.getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
        }
    }

    // Adapts a SwipeRefreshLayout listener to the pull-to-refresh frame. A pull may start only
    // when the library's default check says the content can be pulled down, and onRefresh fires
    // when the refresh begins. Without a frame the listener is dropped silently.
    public void setOnRefreshListener(final SwipeRefreshLayout.OnRefreshListener listener) {
        Ui2ContentView ui2ContentView = getUi2ContentView();
        if (ui2ContentView == null) {
            return;
        }

        PtrFrameLayout ptrFrameLayout = ui2ContentView.getPtrFrameLayout();
        if (ptrFrameLayout != null) {
            ptrFrameLayout.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    listener.onRefresh();
                }
            });
        }
    }

    public void autoRefreshOnce() {
        Ui2ContentView ui2ContentView = getUi2ContentView();
        if (ui2ContentView == null) {
            return;
        }

        PtrFrameLayout ptrFrameLayout = ui2ContentView.getPtrFrameLayout();
        if (ptrFrameLayout != null) {
            // Skips the call while a refresh is already running, so repeated calls do not start a
            // second one.
            if (!ptrFrameLayout.isRefreshing()) {
                ptrFrameLayout.autoRefresh(true);
            }
        }
    }

    @Nullable
    public Ui2ContentView getUi2ContentView() {
        // Returns null rather than a stale fragment once the held object is no longer available.
        return !isAvailable() ? null : (Ui2ContentView) super.getObject();
    }

    @Nullable
    public AxxActivity getActivity() {
        Ui2ContentView ui2ContentView = getUi2ContentView();
        return ui2ContentView == null ? null : (AxxActivity) ui2ContentView.getActivity();
    }

    public Object getRefObject(String key) {
        Ui2ContentView ui2ContentView = getUi2ContentView();
        return ui2ContentView == null ? null : ui2ContentView.getRefObject(key);
    }

    public void setRefObject(String key, Object object) {
        Ui2ContentView ui2ContentView = getUi2ContentView();
        if (ui2ContentView != null) {
            ui2ContentView.setRefObject(key, object);
        }
    }

    // Unchecked cast: a wrong T fails with ClassCastException at the caller's assignment, not
    // here. Null comes back for a missing key or a gone fragment.
    @SuppressWarnings("unchecked")
    public <T> T getRefObjectSafety(String key) {
        Object object = getRefObject(key);
        return (T) object;
    }

    @Override
    public boolean onBackPressed() {
        // nop
        return false;
    }

    public void onDestroy() {
        // nop
    }

    public void onSaveInstanceState(Bundle outState) {
        // nop
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // nop
    }

}
