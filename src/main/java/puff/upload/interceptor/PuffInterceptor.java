/*
 * Contract for one stage of the upload chain. Chain declares nothing, so the implementations here
 * cast it to InterceptorChain to reach the call and proceed.
 */
package puff.upload.interceptor;

import com.renvozo.puff.Puff;
import com.renvozo.puff.interceptor.PuffCommand;

public interface PuffInterceptor {

    /**
     * 拦截器可以将自己的操作封装在调用链继续执行的前后，实现拦截。
     *
     */
    Puff.Response2 intercept(Chain chain) throws Exception;

    /**
     * 出现主动捕获的异常时，触发回调。
     *
     * @return Response
     */
    Puff.Response2 onError(Throwable t);

    void onHandleCommand(Chain chain, PuffCommand puffCommand);

    default String getName(){
        return "not implement";
    }

    interface Chain {

    }
}
