package puff.upload.interceptor;

import android.text.TextUtils;

import com.renvozo.puff.Puff;
import com.renvozo.puff.interceptor.PuffCommand;

import puff.upload.PuffCall;
import puff.upload.TraceTag;

/**
 * First step of every call: checks that the call names its module (the token request signs it)
 * before anything goes to the network.
 */
public class SignInterceptor implements PuffInterceptor {

    @Override
    public Puff.Response2 intercept(Chain chain) throws Exception {
        PuffCall call = ((InterceptorChain) chain).call;
        call.taskInfo.addStep(new TraceTag(getName() + ".onIntercept()"));
        if (TextUtils.isEmpty(call.bean.getModule())) {
            Puff.Error error = new Puff.Error("sign", "module is empty", -20001);
            error.rescueMe = false;
            return new Puff.Response2(error);
        }
        return ((InterceptorChain) chain).proceed(call);
    }

    @Override
    public Puff.Response2 onError(Throwable t) {
        return new Puff.Response2(new Puff.Error("sign", String.valueOf(t), -20001));
    }

    @Override
    public void onHandleCommand(Chain chain, PuffCommand puffCommand) {
    }

    @Override
    public String getName() {
        return "Sign";
    }
}
