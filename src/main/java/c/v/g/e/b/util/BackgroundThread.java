/*
 * Owns one worker HandlerThread that starts when the class loads. workerHandler is bound to its
 * looper, so anything posted to that handler runs one task at a time on that single thread.
 * NamedThreadFactory is separate: it builds threads named from a prefix plus a counter, and forces
 * each one to non-daemon status and normal priority.
 */
package c.v.g.e.b.util;

import android.os.Handler;
import android.os.HandlerThread;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class BackgroundThread {
  public static final BackgroundThread INSTANCE = null;

  public static HandlerThread workerThread = new HandlerThread("mtcia_common");

  public static Handler workerHandler;

  static {
    // Started before getLooper because HandlerThread.getLooper returns null for a thread that is
    // not alive, and the Handler constructor cannot take a null looper.
    workerThread.start();
    workerHandler = new Handler(workerThread.getLooper());
  }

  public static final class NamedThreadFactory implements ThreadFactory {
    public final ThreadGroup group;

    /**
     * Starts at 1 and is read with getAndIncrement, so names stay unique when several threads call
     * newThread at once.
     */
    public final AtomicInteger threadNumber;

    public final String namePrefix;

    public NamedThreadFactory(String name) {
      Intrinsics.checkNotNullParameter(name, "tag");
      // New threads join the security manager's group when one is installed, and otherwise the
      // group of the thread running the constructor.
      SecurityManager s = System.getSecurityManager();
      ThreadGroup group;
      if (s != null) {
        group = s.getThreadGroup();
        Intrinsics.checkNotNullExpressionValue(group, "s.threadGroup");
      } else {
        group = Thread.currentThread().getThreadGroup();
        Intrinsics.checkNotNullExpressionValue(group, "currentThread().threadGroup");
      }

      this.group = group;
      this.threadNumber = new AtomicInteger(1);
      this.namePrefix = name;
    }

    @Override
    public Thread newThread(Runnable r) {
      Intrinsics.checkNotNullParameter(r, "r");
      // Names are the prefix plus the counter, e.g. prefix worker- gives worker-1, then worker-2;
      // a stack size of 0 lets the VM choose.
      Thread localThread = new Thread(group, r,namePrefix + Integer.valueOf(threadNumber.getAndIncrement()), 0L);

      // A new Thread inherits daemon status and priority from the thread calling newThread, so
      // both are reset here; 5 is Thread.NORM_PRIORITY.
      if (localThread.isDaemon()) {
        localThread.setDaemon(false);
      }
      if (localThread.getPriority() != 5) {
        localThread.setPriority(5);
      }
      return localThread;
    }
  }
}
