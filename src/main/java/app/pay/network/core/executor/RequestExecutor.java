/*
 * Sends one Retrofit call for an ApiRequest and turns the outcome into ResponseCallback calls. The
 * response is a BaseResponse envelope that carries a business code and a message. HTTP failures,
 * business codes other than 100000 and network errors all end in ApiRequest.handleError. Success
 * unwraps the data and ends the PayCallback through ApiRequest.cancel, and only the success path
 * calls onFinish.
 */
package app.pay.network.core.executor;

import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.renvozo.pay.internal.network.ApiException;
import com.renvozo.pay.internal.network.response.base.ArrayResponse;
import com.renvozo.pay.internal.network.response.base.BaseResponse;
import com.renvozo.pay.internal.network.response.base.ObjectResponse;
import app.pay.network.core.ApiRequest;
import app.pay.network.core.CallbackDispatcher;
import mtpay.util.MainThreadHandler;
import mtpay.util.PayLog;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestExecutor {

    public static String BASE_URL = "https://api.wallet.example/";

    /** The host setting that, when set, stands before BASE_URL, whichever environment set that. */
    public static String hostOverride;

    public static <T extends BaseResponse> void execute(@NonNull Call<T> call, @NonNull final ApiRequest<Object> request) {
        // Before the call is sent, the PayCallback's onFailure receives the request tag on the
        // main thread, inline when already there.
        final CallbackDispatcher dispatcher = new CallbackDispatcher(request);
        if (Looper.myLooper() == MainThreadHandler.mainHandler.getLooper()) {
            dispatcher.run();
        } else {
            MainThreadHandler.mainHandler.post(dispatcher);
        }

        // onStart runs on the calling thread before enqueue, so it always precedes any result
        // callback.
        if (request.callback != null) {
            request.callback.onStart();
        }
        // 请求网络
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(@NonNull Call<T> call, @NonNull Response<T> retrofitResponse) {
                T response = retrofitResponse.body();
                // A null body means a non-2xx status or an empty success body, so the error body
                // is parsed for a code and a message.
                if (response == null) {
                    // 接口出错，失败回调处理
                    ApiException exception;
                    ResponseBody responseBody = null;
                    try {
                        responseBody = retrofitResponse.errorBody();
                        if (responseBody != null) {
                            String json = responseBody.string();
                            // A plain Gson, without the client's naming policy or type adapters,
                            // reads BaseResponse's code and msg fields.
                            Gson gson = new Gson();
                            BaseResponse errorBean = gson.fromJson(json, BaseResponse.class);
                            exception = new ApiException(errorBean.code, errorBean.msg, retrofitResponse.code());
                        } else {
                            exception = new ApiException(-100000, retrofitResponse.message(), retrofitResponse.code());
                        }
                    } catch (Throwable t) {
                        // Malformed JSON, or an empty error body that Gson parses to null and that
                        // then throws on errorBean.code, ends here and falls back to -100000 with
                        // the HTTP reason phrase.
                        PayLog.warn(Log.getStackTraceString(t));
                        exception = new ApiException(-100000, retrofitResponse.message(), retrofitResponse.code());
                    } finally {
                        // Closed in finally so the connection is released even when parsing
                        // throws.
                        if (responseBody != null) {
                            try {
                                responseBody.close();
                            } catch (Throwable t) {
                                PayLog.warn(Log.getStackTraceString(t));
                            }
                        }
                    }

                    request.handleError(exception);
                } else {
                    // 接口成功，处理业务code
                    if (100000 == response.code) {
                        // 成功
                        Object responseData = response;
                        // Reached only when the body's code is 100000. An HTTP 200 with any other
                        // code instead becomes an ApiException that carries that code, its msg and
                        // status 200. Callers get the data field for object and array envelopes,
                        // and the whole response for any other BaseResponse.
                        if (response instanceof ObjectResponse) {
                            responseData = ((ObjectResponse) response).data;
                        } else if (response instanceof ArrayResponse) {
                            responseData = ((ArrayResponse) response).data;
                        }
                        // cancel runs both before onSuccess and before onFinish, and the null
                        // checks inside cancel keep the PayCallback's onFinish from firing twice.
                        request.cancel();
                        if (request.callback != null) {
                            request.callback.onSuccess(responseData);
                        }
                        request.cancel();
                        if (request.callback != null) {
                            request.callback.onFinish();
                        }
                    } else {
                        // 业务错误
                        request.handleError(new ApiException(response.code, response.msg, retrofitResponse.code()));
                    }
                }
            }

            // A throwable that is not an ApiException, such as an IO failure, reaches onError
            // through handleError.
            @Override
            public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
                // 网络失败回调处理
                request.handleError(t);
            }
        });
    }

}
