package puff.upload.interceptor;

import com.renvozo.puff.Puff;
import com.renvozo.puff.error.TokenException;
import com.renvozo.puff.interceptor.PuffCommand;

import puff.upload.PuffCall;
import puff.upload.TraceTag;

/**
 * Runs after the token step: a token whose lifetime has run out is not used (the call then tries
 * the next server or fails with a token error).
 */
public class TimeoutInterceptor implements PuffInterceptor {

    @Override
    public Puff.Response2 intercept(Chain chain) throws Exception {
        PuffCall call = ((InterceptorChain) chain).call;
        call.taskInfo.addStep(new TraceTag(getName() + ".onIntercept()"));
        Puff.Token token = call.getCurrentResponse();
        if (token != null && token.expireTimeMillis > 0 && token.expireTimeMillis < System.currentTimeMillis()) {
            throw new TokenException("token expired at " + token.expireTimeMillis);
        }
        return ((InterceptorChain) chain).proceed(call);
    }

    @Override
    public Puff.Response2 onError(Throwable t) {
        return new Puff.Response2(new Puff.Error("token", String.valueOf(t), -20002));
    }

    @Override
    public void onHandleCommand(Chain chain, PuffCommand puffCommand) {
    }

    @Override
    public String getName() {
        return "Timeout";
    }
}
