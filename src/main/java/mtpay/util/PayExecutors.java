package mtpay.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background executor for the blocking third-party pay calls (the Alipay SDK's payV2).
 */
public final class PayExecutors {

    public static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "mtpay-executor");
        t.setDaemon(true);
        return t;
    });

    private PayExecutors() {
    }
}
