/*
 * Provides one shared ScheduledThreadPoolExecutor with two core threads, built when the class is
 * initialized. Its threads come from TraceThreadFactory, which names them "mttrace_sched1",
 * "mttrace_sched2" and so on. It places them in the security manager's thread group when one is
 * installed, otherwise in the creating thread's group, and forces them to be non-daemon at normal
 * priority.
 */
package trace.worker;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class TraceScheduler {
    public static final TraceScheduler instance = null;
    public static final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(2, new TraceThreadFactory());

    public static final class TraceThreadFactory implements ThreadFactory {
        public final ThreadGroup group;
        public final AtomicInteger threadNumber;
        public final String namePrefix;

        @Override
        public Thread newThread(Runnable r) {
            Intrinsics.checkNotNullParameter(r, "r");
            // A stack size of 0 leaves the stack size to the platform default.
            Thread t = new Thread(this.group, r, Intrinsics.stringPlus(this.namePrefix, Integer.valueOf(this.threadNumber.getAndIncrement())), 0L);
            // A new thread inherits daemon status and priority from the thread that creates it, so
            // both are reset here; 5 equals Thread.NORM_PRIORITY.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }

            if (t.getPriority() != 5) {
                t.setPriority(5);
            }

            return t;
        }

        public TraceThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            ThreadGroup threadGroup;
            String expressionText;
            if (s != null) {
                threadGroup = s.getThreadGroup();
                expressionText = "s.threadGroup";
            } else {
                threadGroup = Thread.currentThread().getThreadGroup();
                expressionText = "currentThread().threadGroup";
            }

            // Fails with an exception naming the expression text if no thread group was obtained.
            Intrinsics.checkNotNullExpressionValue(threadGroup, expressionText);
            this.group = threadGroup;
            // The counter starts at 1 and is shared by all calls, so thread names stay unique
            // within this factory.
            this.threadNumber = new AtomicInteger(1);
            this.namePrefix = "mttrace_sched";
        }
    }
}
