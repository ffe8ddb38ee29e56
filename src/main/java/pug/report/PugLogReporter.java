/*
 * Builds a JSON log record and sends it asynchronously to the APM uploader. Each record carries
 * the session id, a per-process life id, the log type name, the process name and pid, and the
 * message. Any exception thrown while building or sending is rethrown unchanged to the caller.
 */
package pug.report;

import com.renvozo.library.optimus.apm.Apm;
import com.renvozo.pug.core.PugImplEnum;

import app.pug.config.PugConfig;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class PugLogReporter {

    /**
     * Time in milliseconds when this class was initialised, as a string; it stays fixed for the
     * process and also seeds sessionId.
     */
    public static final String pugLifeId = String.valueOf(System.currentTimeMillis());
    /**
     * Volatile, so a new session id written on one thread is seen by report on other threads.
     */
    public static volatile String sessionId = pugLifeId;

    public static final void report(String msg, LogType type) {
        try {
            Intrinsics.checkNotNullParameter(msg, "msg");
            Intrinsics.checkNotNullParameter(type, "type");
            JSONObject object = new JSONObject();
            object.put("session_id", sessionId);
            object.put("pug_life_id", pugLifeId);
            object.put("type", type.name);
            PugConfig pugConfig = PugImplEnum.INSTANCE.getPugConfig();
            String processName;
            // Falls back to a placeholder name when there is no config or the process name is
            // unknown.
            if (pugConfig != null && (processName = pugConfig.currentProcessName) != null) {
                object.put("process_name", processName);
            } else {
                object.put("process_name", "Undefined_Pug_Current_Process_Name");
            }
            object.put("process_id", android.os.Process.myPid());
            object.put("msg", msg);
            // The record goes to the APM under the config's tag, as LogUploader sends the logs.
            if (pugConfig != null && pugConfig.application != null) {
                new Apm.Builder(pugConfig.application).build().uploadAsync(pugConfig.apmTag, object, null, null);
            }
        } catch (Throwable e) {
            // JSONException and other checked exceptions pass through this undeclared rethrow, so
            // callers see the original throwable type.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Each subclass exposes one shared INSTANCE; its name fills the record's type field and is
     * what toString returns.
     */
    public abstract static class LogType {
        public final String name;

        public LogType(String name, DefaultConstructorMarker marker) {
            super();
            this.name = name;
        }

        @Override
        public String toString() {
            return this.name;
        }

        public static final class MsgLogType extends LogType {
            public static final LogType.MsgLogType INSTANCE = new LogType.MsgLogType();

            public MsgLogType() {
                super("Msg", null);
            }
        }

        public static final class ErrorLogType extends LogType {
            public static final LogType.ErrorLogType INSTANCE = new LogType.ErrorLogType();

            public ErrorLogType() {
                super("Error", null);
            }
        }
    }
}
