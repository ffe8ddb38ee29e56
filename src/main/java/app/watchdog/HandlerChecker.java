/*
 * Probes a handler's looper. The watchdog posts this runnable and clears ready; when the looper
 * runs it, ready is set back, so a lingering false means the looper is busy. captureStack stores a
 * dump of the main thread's stack, labelled with the handler thread's name, in a bounded list that
 * the watchdog reads under the same lock.
 */
package app.watchdog;

import android.os.Handler;

import app.watchdog.record.StackRecord;

import java.util.LinkedList;
import java.util.List;

public final class HandlerChecker implements Runnable {
    public Handler handler;
    public long startTime;
    public final List<StackRecord> records;
    public boolean ready;

    public HandlerChecker(Handler handler) {
        this.handler = handler;
        this.records = new LinkedList();
        // Starts true so the watchdog's first pass posts a probe at once.
        this.ready = true;
    }

    public final void captureStack() {
        StackDumper stackDumper = StackDumper.INSTANCE;
        String dumpStack = StackDumper.dumpStack("watchDog");
        StackRecord stackRecord = new StackRecord();
        long currentTimeMillis = System.currentTimeMillis();
        stackRecord.stack = dumpStack;
        stackRecord.timestamp = currentTimeMillis;
        Handler handler = this.handler;
        String name = handler.getLooper().getThread().getName();
        if (name == null) {
            name = "";
        }
        stackRecord.threadName = name;
        // Keep at most 32 records, dropping the oldest
        synchronized (this.records) {
            // Caps the list at 32 entries; the oldest entry sits at index 0, so it is removed
            // first.
            while (this.records.size() >= 32) {
                this.records.remove(0);
            }
            this.records.add(stackRecord);
        }
    }

    @Override
    public void run() {
        this.ready = true;
    }
}
