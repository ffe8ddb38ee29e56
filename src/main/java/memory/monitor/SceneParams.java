/*
 * Holds one scene record copied from a Builder: a type, a PSS value, and optional string
 * parameters.
 */
package memory.monitor;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class SceneParams {
    public int type = 1;
    public long pss = -1;
    public Map<String, String> params;

    public static final class Builder {
        public final int type;
        public final long pss;
        public Map<String, String> params;

        public Builder(int type, long pss) {
            this.type = type;
            this.pss = pss;
        }
    }

    public SceneParams(Builder builder) {
        Intrinsics.checkNotNullParameter(builder, "builder");
        // The defaults 1 and -1 are always overwritten by the builder's values; params stays null
        // if the builder's params was never set.
        this.type = 1;
        this.pss = -1;
        this.type = builder.type;
        this.pss = builder.pss;
        this.params = builder.params;
    }
}
