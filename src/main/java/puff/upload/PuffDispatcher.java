package puff.upload;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import puff.log.PuffLog;

/**
 * The task group of one uploader: at most maxTaskSize calls run at once, the others wait in
 * readyCalls and start as running ones finish.
 */
public class PuffDispatcher {

    public interface IdleCallback {
        void checkAllFinished();
    }

    public final List<PuffCall> readyCalls = new ArrayList<>();
    public final List<PuffCall> runningCalls = new ArrayList<>();
    private final ExecutorService executor;
    private final int maxTaskSize;
    private final IdleCallback idleCallback;

    public PuffDispatcher(ExecutorService executor, int maxTaskSize, IdleCallback idleCallback) {
        this.executor = executor;
        this.maxTaskSize = Math.max(1, maxTaskSize);
        this.idleCallback = idleCallback;
    }

    /** Starts the call if a slot is free; false when it has to wait. */
    public boolean submitCall(final PuffCall call) {
        synchronized (this) {
            if (runningCalls.size() >= maxTaskSize) {
                return false;
            }
            readyCalls.remove(call);
            runningCalls.add(call);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    call.run();
                } catch (Throwable t) {
                    PuffLog.error(t);
                } finally {
                    finished(call);
                }
            }
        });
        return true;
    }

    private void finished(PuffCall call) {
        PuffCall next = null;
        synchronized (this) {
            runningCalls.remove(call);
            if (!readyCalls.isEmpty()) {
                next = readyCalls.get(0);
            }
        }
        if (next != null) {
            submitCall(next);
        } else if (idleCallback != null) {
            idleCallback.checkAllFinished();
        }
    }
}
