package puff.upload.interceptor;

import com.renvozo.puff.Puff;

import java.util.List;

import puff.log.PuffLog;
import puff.upload.PuffCall;

/**
 * The rest of the interceptors of one call: proceed runs the next one, and an exception it throws
 * becomes that interceptor's error response.
 */
public class InterceptorChain implements PuffInterceptor.Chain {
    public final PuffCall call;
    private final List<PuffInterceptor> interceptors;
    private final int index;

    public InterceptorChain(List<PuffInterceptor> interceptors, int index, PuffCall call) {
        this.interceptors = interceptors;
        this.index = index;
        this.call = call;
    }

    public Puff.Response2 proceed(PuffCall call) {
        if (index >= interceptors.size()) {
            return new Puff.Response2(new Puff.Error("upload", "no interceptor left", -20005));
        }
        PuffInterceptor interceptor = interceptors.get(index);
        InterceptorChain next = new InterceptorChain(interceptors, index + 1, call);
        try {
            return interceptor.intercept(next);
        } catch (Throwable t) {
            PuffLog.warn(t);
            return interceptor.onError(t);
        }
    }
}
