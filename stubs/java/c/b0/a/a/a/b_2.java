// Stand-in for the Xiaomi push SDK (not served; the code names its classes by their shrunk names):
// the SDK's log.
package c.b0.a.a.a;

public final class b_2 {

    public static a logger;

    private b_2() {
    }

    public static void d(String content) {
        if (logger != null) {
            logger.log(content);
        }
    }
}
