// Stand-in for Huawei AppGallery Connect's core (not served; the code names it by its shrunk name
// c.o.a.d_2): b() is the instance, c() its options, a(key) a value of the app's AppGallery
// Connect settings. The app ships no such settings, so every key reads null.
package c.o.a;

import java.util.HashMap;
import java.util.Map;

public final class d_2 {

    private static final d_2 INSTANCE = new d_2();

    private final Options options = new Options();

    public static d_2 b() {
        return INSTANCE;
    }

    public Options c() {
        return options;
    }

    public static final class Options {
        private final Map<String, String> values = new HashMap<>();

        public String a(String key) {
            return values.get(key);
        }
    }
}
