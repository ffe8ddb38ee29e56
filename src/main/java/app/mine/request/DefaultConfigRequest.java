package app.mine.request;

import app.net.api.ServiceLocator;
import common.mvvm.model.BaseModel;

import com.milera.core.net.WrapResponse;

import kotlin.coroutines.Continuation;

import java.util.HashMap;

/**
 * Fetches a two-level string map from the scheme endpoint of the community API.
 */
public final class DefaultConfigRequest extends BaseModel<HashMap<String, HashMap<String, String>>> {

    @Override
    public Object fetchResponse(Continuation<? super WrapResponse<HashMap<String, HashMap<String, String>>>> completion) {
        ServiceLocator locator = ServiceLocator.INSTANCE;
        return ServiceLocator.getSplashAdManager().fetchScheme(completion);
    }
}
