/*
 * Builds a JSON body from a fixed app value plus the public key and url fields and hands it, with
 * the coroutine continuation, to the passport call on ServiceLocator.getSplashAdManager(). Because
 * key and url default to empty strings, callers set them before fetching.
 */
package app.scan.request;

import app.net.api.ServiceLocator;

import app.base.util.ViewUtils;

import com.milera.core.net.WrapResponse;

import common.mvvm.model.BaseModel;

import kotlin.coroutines.Continuation;

import java.util.HashMap;
import java.util.Map;

public final class ScanLoginRequest extends BaseModel<String> {

  @SuppressWarnings("WeakerAccess")
  public String key = "";

  @SuppressWarnings("WeakerAccess")
  public String url = "";

  @Override
  public Object fetchResponse(Continuation<? super WrapResponse<String>> continuation) {
    Map<String,Object> body = new HashMap<>();
    body.put("app", "zcool");
    body.put("key", key);
    body.put("url", url);
    return ServiceLocator.getSplashAdManager().fetchPassportData(ViewUtils.toJsonBody(
        body), continuation);
  }
}
