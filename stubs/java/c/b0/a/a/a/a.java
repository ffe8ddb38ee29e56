// Stand-in for the Xiaomi push SDK (not served; the code names its classes by their shrunk names):
// the logger the SDK writes its log to.
package c.b0.a.a.a;

public interface a {
    void log(String content, Throwable t);

    void log(String content);
}
