/*
 * A full-size overlay that is shown while SessionManager reports no session and hidden once one
 * exists. Construction inflates its layout, sets its first visibility and makes the action view
 * start SessionActivity. Callers then invoke sync() to check the session again. Only a change from
 * visible to gone notifies the registered ReloadListener, through Threads.runOnUi.
 */
package com.milera.community.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.session.SessionActivity;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.ViewUtil;

/**
 * <p>
 * 会话过期/未登录时遮罩层
 */
public class SessionRequiredOverlay extends FrameLayout {

    /**
     * Called after sync() finds a session while the overlay was still visible, so the host can
     * reload the content the overlay was covering.
     */
    public interface ReloadListener {
        void onReloadRequired();
    }

    private TextView mActionView;
    private ReloadListener mReloadListener;

    public SessionRequiredOverlay(@NonNull Context context) {
        super(context);
        init();
    }

    public SessionRequiredOverlay(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SessionRequiredOverlay(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SessionRequiredOverlay(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Inflating with this view as the root adds the layout's views as children, so
        // findViewById can find the action view inside them.
        LayoutInflater.from(getContext()).inflate(R.layout.zcool_widget_session_required_overlay, this);
        mActionView = findViewById(R.id.action_session_valid);
        ViewUtil.onClick(mActionView, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Context context = getContext();
                if (context == null) {
                    return;
                }
                Intent session = SessionActivity.startIntent(context);
                // NEW_TASK is added because the view's Context need not be an Activity, and
                // Android rejects starting an activity from a non-Activity context without this
                // flag.
                session.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(session);
            }
        });
        // Being clickable and focusable lets the overlay take touches and focus, so the views
        // under it cannot be used while it is visible.
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        if (!SessionManager.getInstance().hasSession()) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public void sync() {
        // Read before the visibility changes, so a reload is only requested on the visible-to-gone
        // change; a second sync() with a session sees GONE and notifies no one.
        boolean oldVisible = getVisibility() == VISIBLE;
        if (!SessionManager.getInstance().hasSession()) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
            if (oldVisible) {
                notifyReloadRequired();
            }
        }
    }

    private void notifyReloadRequired() {
        // The listener is read inside the runnable, when it runs; if it is null then, the event is
        // dropped.
        Threads.runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mReloadListener != null) {
                    mReloadListener.onReloadRequired();
                }
            }
        });
    }

    /**
     * Only one listener is held; passing null clears it.
     */
    public void setReloadListener(ReloadListener reloadListener) {
        mReloadListener = reloadListener;
    }
}
