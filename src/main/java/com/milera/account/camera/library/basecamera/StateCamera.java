/*
 * Wraps a CameraHost, listens to its error, lifecycle, state and capture callbacks, and keeps a
 * lifecycle State of its own that those callbacks move. stopPreview, takePicture, closeCamera,
 * release and startRecording are not forwarded at once: each becomes a CameraAction queued for
 * ActionRunner, which works through the queue one action at a time on the host's camera handler.
 * The head action runs when its canExecute check, mostly a test of the tracked state, passes. It
 * is dropped when it throws or is still not ready past a second of age. Several setters forward to
 * the host only in allowed states.
 */
package com.milera.account.camera.library.basecamera;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.camera.dispatch.BaseCamera;
import app.camera.dispatch.CameraHost;
import app.camera.dispatch.CameraParams;

import app.outline.StringFormatter;

import com.milera.account.camera.library.MTCamera;
import com.milera.account.utils.ZCoolAccountLogger;

import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class StateCamera
        implements CameraHost.ErrorCallback,
        CameraHost.CameraListener,
        CameraHost.StateCallback,
        CameraHost.CaptureCallback,
        CameraHost {

    public final CameraHost camera;

    public StateCamera(CameraHost camera) {
        this.camera = camera;

        new Handler(Looper.getMainLooper());

        // The host must be a BaseCamera, or this cast throws ClassCastException. Registering for
        // all four callback kinds lets the host's events move the tracked state and so unblock
        // queued actions.
        BaseCamera baseCamera = (BaseCamera) camera;
        baseCamera.addErrorCallback(this);
        baseCamera.addCameraListener(this);
        baseCamera.addStateCallback(this);
        baseCamera.addCaptureCallback(this);
    }

    /**
     * Actions wait here in arrival order; the runner only looks at the head, so a head that is not
     * ready holds back every action behind it until it runs or times out.
     */
    public final ArrayDeque<CameraAction> actionQueue = new ArrayDeque<>();
    public final ActionRunner actionRunner = new ActionRunner();

    /**
     * Starts at IDLE; canExecute checks read it on the camera thread while callbacks and callers
     * set it from their own threads.
     */
    public final AtomicReference<State> state = new AtomicReference<>(State.IDLE);

    /**
     * Not synchronized itself; it relies on running under the instance lock, as every caller in
     * this class does, which keeps the queue and the running flag consistent with the runner. With
     * no camera handler the action is dropped without notice.
     */
    public final void enqueue(CameraAction action) {
        Handler handler = getCameraHandler();
        if (handler == null) {
            return;
        }

        actionQueue.add(action);
        // Posts the runner only when none is active, so at most one pass is scheduled at a time;
        // an active runner picks up the new action because it re-posts itself while the queue is
        // not empty.
        if (actionRunner.running.get() == false) {
            actionRunner.running.set(true);
            handler.post(actionRunner);
        }
    }

    public abstract static class CameraAction {
        /**
         * Age for the one-second timeout counts from construction, not from the moment the action
         * reaches the head of the queue.
         */
        public long createdAt = System.currentTimeMillis();

        public abstract boolean canExecute();
        public abstract void execute();
    }

    // Runs the head action when it can execute, drops it once it has waited over a second or
    // when it throws.
    public class ActionRunner implements Runnable {
        public final AtomicBoolean running = new AtomicBoolean(false);
        @Override
        public void run() {
            CameraAction action = null;
            try {
                // peek, not poll, so an action that is not ready stays at the head for the next
                // pass. The queue is read and changed under the camera lock that every enqueue
                // holds, as enqueue runs on the caller's thread and this runner on the camera
                // thread.
                synchronized (StateCamera.this) {
                    action = actionQueue.peek();
                }
                if (action != null) {
                    if (action.canExecute()) {
                        action.execute();

                        synchronized (StateCamera.this) {
                            if (actionQueue.contains(action)) {
                                actionQueue.removeFirst();
                            }
                        }
                    } else {
                        // A head that is not ready and not yet past 1000 ms stays queued for the
                        // next pass. Example: an action built at t=0 that first reaches the head
                        // at t=1200 and is not ready gives 1200 > 1000, so it is dropped on its
                        // first check without ever running; at exactly 1000 ms it would still
                        // wait.
                        long timeInterval = System.currentTimeMillis() - action.createdAt;
                        boolean timeout = timeInterval > 1000;
                        if (timeout) {
                            ZCoolAccountLogger.warn("Action[" + action + "] timeout.");

                            synchronized (StateCamera.this) {
                                if (actionQueue.contains(action)) {
                                    actionQueue.removeFirst();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                ZCoolAccountLogger.warningWithThrowable(e.toString(), e);
                // An action whose check or run throws is dropped as a timed-out one is, and the
                // runner goes on below, so the actions behind it still run.
                synchronized (StateCamera.this) {
                    if (actionQueue.contains(action)) {
                        actionQueue.removeFirst();
                    }
                }
            }

            Handler handler = getCameraHandler();
            // The runner re-posts itself while actions remain, so a blocked head keeps it
            // cycling until the action becomes ready or times out. The check and the clear
            // hold the camera lock that every enqueue runs under, so an action added in
            // between is seen here rather than left behind a set flag.
            synchronized (StateCamera.this) {
                if (handler != null && !actionQueue.isEmpty()) {
                    handler.post(this);
                } else {
                    running.set(false);
                }
            }
        }
    }

    public enum State {
        IDLE,
        OPENING,
        OPENED,
        PREPARED,
        STARTING_PREVIEW,
        PREVIEWING,
        STOPPING_PREVIEW,
        CAPTURING,
        FOCUSING,
        CLOSING,
    }


    /**
     * True when the current state equals any argument, so with no arguments it returns false;
     * isNotInState is the negation and returns true for no arguments.
     */
    public boolean isInState(State... states) {
        for (State s : states) {
            if (state.get() == s) {
                return true;
            }
        }
        return false;
    }

    public boolean isNotInState(State... states) {
        for (State s : states) {
            if (state.get() == s) {
                return false;
            }
        }
        return true;
    }

    /**
     * Accepts any transition without checking it against the current state; the log line reads the
     * old state just before the set.
     */
    public final void changeState(State state) {
        ZCoolAccountLogger.debug(StringFormatter.begin("Camera state change from ")
                .append(this.state.get())
                .append(" to ")
                .append(state)
                .toString());

        this.state.set(state);
    }

    public synchronized boolean isPreviewRunning() {
        return isInState(State.PREVIEWING, State.FOCUSING);
    }

    /**
     * In use means any state from OPENED through FOCUSING in the enum, that is everything except
     * IDLE, OPENING and CLOSING.
     */
    public synchronized boolean isInUse() {
        return isNotInState(State.IDLE, State.OPENING, State.CLOSING);
    }

    public synchronized boolean isInPreview() {
        return isInState(State.PREVIEWING, State.FOCUSING);
    }

    @Override
    public synchronized boolean isPreviewing() {
        return camera.isPreviewing();
    }

    @Override
    public synchronized boolean isOpened() {
        return camera.isOpened();
    }

    public synchronized boolean isPrepared() {
        return isInState(State.PREPARED);
    }

    public synchronized boolean canCapture() {
        return isInPreview();
    }

    @Override
    public synchronized void addErrorCallback(CameraHost.ErrorCallback callback) {
        camera.addErrorCallback(callback);
    }

    @Override
    public synchronized void onError(MTCamera.CameraError error) {
        // Only two error ordinals move the state; any other error leaves it as it is.
        State newState = null;
        // Ordinals of MTCamera.CameraError constants.
        switch (error.ordinal()) {
            case 8:
                newState = State.PREPARED;
                break;
            case 9:
                newState = State.PREVIEWING;
                break;
        }

        if (newState != null) {
            changeState(newState);
        }
    }

    @Override
    public synchronized void addCameraListener(CameraHost.CameraListener listener) {
        camera.addCameraListener(listener);
    }

    @Override
    public synchronized void addStateCallback(CameraHost.StateCallback callback) {
        camera.addStateCallback(callback);
    }

    @Override
    public synchronized void addCaptureCallback(CameraHost.CaptureCallback callback) {
        camera.addCaptureCallback(callback);
    }

    @Override
    public synchronized void addFrameCallback(FrameCallback callback) {
        camera.addFrameCallback(callback);
    }

    @Override
    public void addShutterCallback(ShutterCallback callback) {
        camera.addShutterCallback(callback);
    }

    @Override
    public synchronized void onCameraClosed() {
        // Setting PREVIEWING first makes the queued stop action's isInPreview check pass, so it
        // can run rather than wait out its timeout, unless a callback changes the state before the
        // runner reaches it.
        changeState(State.PREVIEWING);

        stopPreview();
    }

    @Override
    public synchronized void stopPreview() {
        ZCoolAccountLogger.debug("Add camera action: stopPreview");
        // The action waits until the state is PREVIEWING or FOCUSING.
        enqueue(new CameraAction() {
            @Override
            public boolean canExecute() {
                return isInPreview();
            }

            @Override
            public void execute() {
                ZCoolAccountLogger.debug("Execute stop preview action.");

                // The state is tested again at run time; it moves to STOPPING_PREVIEW only from a
                // preview state, while the host's stopPreview is called either way.
                if (isInPreview()) {
                    changeState(State.STOPPING_PREVIEW);
                }
                camera.stopPreview();
            }

            @Override
            public String toString() {
                return "Stop Preview";
            }
        });
    }

    @Override
    public synchronized void takePicture() {
        ZCoolAccountLogger.debug("Add camera action: startPreview");
        // Waits for the PREPARED state, then moves to STARTING_PREVIEW before calling the host's
        // takePicture, so a second such action queued behind it must wait for PREPARED again.
        enqueue(new CameraAction() {
            @Override
            public boolean canExecute() {
                return isPrepared();
            }

            @Override
            public void execute() {
                ZCoolAccountLogger.debug("Execute start preview action.");

                changeState(State.STARTING_PREVIEW);
                camera.takePicture();
            }

            @Override
            public String toString() {
                return "Start Preview";
            }
        });
    }

    @Override
    public synchronized void closeCamera() {
        ZCoolAccountLogger.debug("Add camera action: closeCamera");
        // Runs once the camera is in use; in IDLE, OPENING or CLOSING it waits and is dropped
        // after a second. Example: closeCamera right after onCameraStopped set IDLE never reaches
        // the host unless the state leaves IDLE within that second.
        enqueue(new CameraAction() {
            @Override
            public boolean canExecute() {
                return isInUse();
            }

            @Override
            public void execute() {
                ZCoolAccountLogger.debug("Execute close camera action.");

                changeState(State.CLOSING);
                camera.closeCamera();
            }

            @Override
            public String toString() {
                return "Close Camera";
            }
        });
    }

    @Override
    public synchronized void release() {
        // Release goes through the queue, so it runs only after every action queued before it has
        // run or been dropped.
        enqueue(new ReleaseCameraAction(this));
    }

    @Override
    public synchronized void setPictureRotation(int picOrientation, boolean flipHorizontal, boolean flipVertical) {
        // Ignored unless previewing or focusing; the state moves to CAPTURING before the host is
        // called, so canCapture stays false afterwards until some callback sets another state.
        if (canCapture()) {
            changeState(State.CAPTURING);
            camera.setPictureRotation(picOrientation, flipHorizontal, flipVertical);
        }
    }

    @Override
    public synchronized boolean isCurrentCameraPreviewing() {
        return camera.isCurrentCameraPreviewing();
    }

    @Override
    public synchronized void setDisplayRotation(int displayOrientation) {
        // Dropped without notice unless the state is exactly OPENED.
        if (isInState(State.OPENED)) {
            camera.setDisplayRotation(displayOrientation);
        }
    }

    @Override
    public Handler getCameraHandler() {
        return camera.getCameraHandler();
    }

    @Override
    public synchronized void setPreviewDisplay(SurfaceHolder holder) {
        // Forwarded only while in use; clearing the display with a null holder moves the state
        // back to OPENED.
        if (isInUse()) {
            camera.setPreviewDisplay(holder);
            if (holder == null) {
                changeState(State.OPENED);
            }
        }
    }

    @Override
    public void setPreviewSizes(List<MTCamera.MeteringArea> supportedPreviewSizes, List<MTCamera.MeteringArea> supportedPictureSizes) {
        // Forwarded only while PREVIEWING or FOCUSING; this method takes no lock itself, though
        // isPreviewRunning does.
        if (isPreviewRunning()) {
            camera.setPreviewSizes(supportedPreviewSizes, supportedPictureSizes);
        }
    }

    @Override
    public synchronized void onPictureTaken() {
        // This and the next two callbacks only move FOCUSING back to PREVIEWING; in any other
        // state they do nothing.
        if (state.get() == State.FOCUSING) {
            changeState(State.PREVIEWING);
        }
    }

    @Override
    public synchronized void onPreviewStarted() {
        if (state.get() == State.FOCUSING) {
            changeState(State.PREVIEWING);
        }
    }

    @Override
    public synchronized void onCaptureStart() {
        if (state.get() == State.FOCUSING) {
            changeState(State.PREVIEWING);
        }
    }

    @Override
    public synchronized void onCaptureComplete() {
        // The reverse move: PREVIEWING becomes FOCUSING, which isInPreview and canCapture still
        // count as previewing.
        if (state.get() == State.PREVIEWING) {
            changeState(State.FOCUSING);
        }
    }

    @Override
    public synchronized void startRecording(String savePath, long maxDurationMillis) {
        ZCoolAccountLogger.debug("Add camera action: openCamera");
        // Always ready, so it runs as soon as it reaches the head; the state moves to OPENING
        // before the host starts, and savePath and maxDurationMillis are captured for the deferred
        // call.
        enqueue(new CameraAction() {
            @Override
            public boolean canExecute() {
                return true;
            }

            @Override
            public void execute() {
                changeState(State.OPENING);
                camera.startRecording(savePath, maxDurationMillis);
            }

            @Override
            public String toString() {
                return "Open Camera";
            }
        });
    }

    @Override
    @Nullable
    public synchronized String getPreviewCameraId() {
        return camera.getPreviewCameraId();
    }

    @Override
    public synchronized boolean isRecording() {
        return camera.isRecording();
    }

    @Override
    public synchronized void onCameraCreated(CameraHost host) {
        // PREPARED is the state a queued takePicture action waits for.
        changeState(State.PREPARED);
    }

    @Override
    public synchronized void onCameraStarted(CameraHost host) {
    }

    @Override
    public synchronized void onCameraStopped(CameraHost host) {
        // IDLE makes a queued closeCamera action's isInUse check fail.
        changeState(State.IDLE);
    }

    @Override
    public synchronized void onCameraPaused(CameraHost host) {
        // Sets PREVIEWING from any state, which lets a queued stop preview action run.
        changeState(State.PREVIEWING);
    }

    @Override
    public synchronized void onCameraResumed(CameraHost host) {
        // Only a camera that was stopping its preview returns to PREPARED; other states are kept.
        if (state.get() == State.STOPPING_PREVIEW) {
            changeState(State.PREPARED);
        }
    }

    @Override
    public synchronized void onCameraReleased() {
    }

    @Override
    public synchronized void onPreviewReady() {
    }

    @Override
    public synchronized void onCameraSwitched(CameraHost host, @NonNull CameraParams params) {
        // OPENED from any state; this is the only state in which setDisplayRotation is forwarded.
        changeState(State.OPENED);
    }

    @Override
    public synchronized void onCameraFailed(CameraHost host, @NonNull MTCamera.CameraError error) {
        // A failure drops the tracked state to IDLE, whatever it was.
        changeState(State.IDLE);
    }

    @Override
    public synchronized void onCameraIdle(CameraHost host) {
    }

    @Override
    @Nullable
    public synchronized String getOpenedCameraId() {
        return camera.getOpenedCameraId();
    }

    @Override
    public synchronized void onStateChanged(MTCamera.PictureInfo info) {

    }

    @Override
    public CameraSettings getCameraSettings() {
        return camera.getCameraSettings();
    }

    @Override
    public void onZoomChanged(@NonNull MTCamera.PictureSize zoomSize) {
    }

    @Override
    public void onMeteringChanged(@NonNull MTCamera.PreviewSize meteringArea) {
    }

    @Override
    public void onFlashModeChanged(@NonNull MTCamera.FlashMode flashMode) {
    }

    @Override
    public void onFocusModeChanged(@NonNull MTCamera.FocusMode focusMode) {
    }

}
