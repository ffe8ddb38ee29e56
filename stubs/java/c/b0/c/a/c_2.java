// Stand-in for the Xiaomi push SDK (not served; the code names its classes by their shrunk names):
// the registration job; with no Xiaomi push service on this device it logs that it can't register.
package c.b0.c.a;

public final class c_2 implements Runnable {

    private final String appId;

    public c_2(String appId, String appToken, String region, String extra) {
        this.appId = appId;
    }

    @Override
    public void run() {
        c.b0.a.a.a.b_2.d("no Xiaomi push service, app " + appId + " not registered");
    }
}
