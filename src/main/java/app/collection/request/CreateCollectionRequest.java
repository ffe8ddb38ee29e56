/*
 * Creates a collection: fetchResponse sends description, name, type and open as a body through
 * addMyCollection, using whatever the fields hold at call time.
 */
package app.collection.request;

import com.milera.core.net.WrapResponse;

import kotlin.collections.CollectionsKt;

import app.net.api.ServiceLocator;
import app.base.util.ViewUtils;
import common.mvvm.model.BaseModel;

import kotlin.Pair;
import kotlin.coroutines.Continuation;

import okhttp3.RequestBody;

public final class CreateCollectionRequest extends BaseModel<Object> {
  public String name = "";
  public String description = "";
  public int type = 28;
  /**
   * CollectionDetailsObserver treats open 1 as visible to everyone and open 0 as visible only to
   * the matching member id, so this default makes a new collection visible to everyone.
   */
  public int open = 1;

  @Override
  public Object fetchResponse(Continuation<? super WrapResponse<Object>> continuation) {
    final Pair[] pairs = {new Pair<>("description", description), new Pair<>("name", name), new Pair<>("type", type), new Pair<>("open", open), };
    final RequestBody body = ViewUtils.toRequestBody(kotlin.collections.MapsKt.mapOf(pairs));
    return ServiceLocator.getSplashAdManager().addMyCollection(body, continuation);
  }
}
