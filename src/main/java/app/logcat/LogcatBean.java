/*
 * Immutable value for one log record: a level, a tag, a message and a thread id. The constructor
 * rejects a null tag or msg through the Kotlin Intrinsics checks. Equality and hash cover all four
 * fields, so records with equal fields match as map keys or set entries.
 */
package app.logcat;

import kotlin.jvm.internal.Intrinsics;

/**
 * Logcat Bean.
 *
 */
public final class LogcatBean {
    public final int level;
    public final String tag;
    public final String msg;
    public final int tid;

    public LogcatBean(int level, String tag, String msg, int tid) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        this.level = level;
        this.tag = tag;
        this.msg = msg;
        this.tid = tid;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof LogcatBean)) {
            return false;
        } else {
            LogcatBean bean = (LogcatBean) other;
            return this.level == bean.level && Intrinsics.areEqual(this.tag, bean.tag) && Intrinsics.areEqual(this.msg, bean.msg) && this.tid == bean.tid;
        }
    }

    @Override
    public int hashCode() {
        int result = this.level;
        int hash = 0;
        if (this.tag != null) {
            hash = this.tag.hashCode();
        }

        // The fields fold with multiplier 31 as level·31³ + tag·31² + msg·31 + tid, with int
        // overflow wrapping. For example, level 2 with empty tag and msg and tid 5 gives 2·29791 +
        // 5 = 59587.
        result = (result * 31 + hash) * 31;
        hash = 0;
        if (this.msg != null) {
            hash = this.msg.hashCode();
        }

        return (result + hash) * 31 + this.tid;
    }

    @Override
    public String toString() {
        return "LogcatBean(level=" + this.level + ", tag=" + this.tag + ", msg=" + this.msg + ", tid=" + this.tid + ")";
    }
}
