package device.oaid;

import app.misc.util.ThreadUtils;

/** Background lookup of {@link OaidHelper}: reads the OAID and reports it to the callback. */
public final class ReportObserver implements Runnable {
    public final OaidHelper helper;
    public final IdCallback callback;

    public ReportObserver(OaidHelper helper, IdCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void run() {
        String oaid = helper.fetchOaid();
        if (!(callback instanceof IdResultHandler)) {
            return;
        }
        if (oaid.isEmpty()) {
            ((IdResultHandler) callback).onError(new com.teemo.base.OaidException("OAID obtain failed"));
        } else {
            ((IdResultHandler) callback).onResult(oaid);
            ThreadUtils.runOnMainThread(NoOpTask.instance);
        }
    }
}
