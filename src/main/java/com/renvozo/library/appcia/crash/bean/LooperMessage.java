/*
 * Holds timing and identity data for one looper message and recycles instances through a shared
 * singly linked free list, guarded by sPoolSync. Companion.obtain pops the head of the list or
 * allocates a new object. recycleUnchecked restores each field to its starting value and pushes
 * the instance back while fewer than 100 are pooled. toString prints every field except the pool
 * link.
 */
package com.renvozo.library.appcia.crash.bean;

import androidx.annotation.Keep;

@Keep
public final class LooperMessage {
    public static final LooperMessage.Companion Companion = new LooperMessage.Companion();
    private static LooperMessage sPool;
    private static final int MAX_POOL_SIZE = 100;
    private static int sPoolSize;
    private static final Object sPoolSync = new Object();
    /**
     * cpuTime and what start at -1 and type at 1, and recycleUnchecked restores exactly these
     * values, so a change to a starting value must be repeated there.
     */
    private int cpuTime = -1;
    private int wallTime;
    private int count;
    private int type = 1;
    private int id;
    private int blockTime;
    private String obj = "";
    private String stack = "";
    private int what = -1;
    private String target = "";
    /**
     * Marked transient so serialization that honours the keyword leaves the pool link out.
     */
    private transient LooperMessage next;

    public final int getCpuTime() {
        return this.cpuTime;
    }

    public final void setCpuTime(int cpuTime) {
        this.cpuTime = cpuTime;
    }

    public final int getWallTime() {
        return this.wallTime;
    }

    public final void setWallTime(int wallTime) {
        this.wallTime = wallTime;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final int getId() {
        return this.id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final int getBlockTime() {
        return this.blockTime;
    }

    public final void setBlockTime(int blockTime) {
        this.blockTime = blockTime;
    }

    public final String getObj() {
        return this.obj;
    }

    public final void setObj(String obj) {
        this.obj = obj;
    }

    public final String getStack() {
        return this.stack;
    }

    public final void setStack(String stack) {
        this.stack = stack;
    }

    public final int getWhat() {
        return this.what;
    }

    public final void setWhat(int what) {
        this.what = what;
    }

    public final String getTarget() {
        return this.target;
    }

    public final void setTarget(String target) {
        this.target = target;
    }

    // Resets the message and puts it back into the shared pool while there is room.
    public final void recycleUnchecked() {
        // Once this runs, obtain may hand the same object to another caller, so the caller must
        // drop its reference.
        this.cpuTime = -1;
        this.wallTime = 0;
        this.count = 0;
        this.type = 1;
        this.id = 0;
        this.blockTime = 0;
        this.obj = "";
        this.stack = "";
        this.what = -1;
        this.target = "";
        // Only the push runs under the lock, because the field reset touches this object alone.
        // With 100 already pooled the message is not linked and is left to the garbage collector.
        synchronized (sPoolSync) {
            if (sPoolSize < 100) {
                this.next = sPool;
                sPool = this;
                ++sPoolSize;
            }

        }
    }

    @Override
    public String toString() {
        // A fresh message prints as {wallTime:0, cpuTime:-1, count:0, type:1, id:0,blockTime:0,
        // obj:, what:-1,target:,stack:}.
        StringBuilder builder = (new StringBuilder()).append("{wallTime:").append(this.wallTime).append(", cpuTime:").append(this.cpuTime).append(", count:").append(this.count).append(", type:").append(this.type).append(", id:").append(this.id).append(",blockTime:").append(this.blockTime).append(", obj:").append(this.obj).append(", what:").append(this.what).append(",target:").append(this.target).append(",stack:").append(this.stack).append('}');
        return builder.toString();
    }

    public static final class Companion {
        private Companion() {
        }

        // Takes a message from the pool, or creates a new one when the pool is empty.
        public final LooperMessage obtain() {
            synchronized (LooperMessage.sPoolSync) {
                if (LooperMessage.sPool != null) {
                    LooperMessage message = LooperMessage.sPool;
                    LooperMessage.sPool = message.next;
                    // Clearing next detaches the returned message so it carries no link into the
                    // remaining pool.
                    message.next = null;
                    --LooperMessage.sPoolSize;
                    return message;
                }
            }

            // Allocation happens outside the lock, and a new object starts with the same values a
            // recycled one was reset to.
            return new LooperMessage();
        }
    }
}
