/*
 * Deletes one collection by sending its id and type as a body through removeMyCollection; both
 * values are fixed at construction.
 */
package app.collection.request;

import com.milera.core.net.WrapResponse;

import kotlin.collections.CollectionsKt;

import app.net.api.ServiceLocator;
import app.base.util.ViewUtils;
import common.mvvm.model.BaseModel;

import kotlin.Pair;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.RequestBody;

public final class DeleteCollectionRequest extends BaseModel<Object> {
  public final String id;
  public final int type;

  public DeleteCollectionRequest(String id, int type) {
    // A null id throws here, before the fields are set, so every instance carries an id to send.
    Intrinsics.checkNotNullParameter(id, "id");
    this.id = id;
    this.type = type;
  }

  @Override
  public Object fetchResponse(Continuation<? super WrapResponse<Object>> continuation) {
    final Pair[] pairs = {new Pair<>("id", id), new Pair<>("type", type)};
    final RequestBody body = ViewUtils.toRequestBody(kotlin.collections.MapsKt.mapOf(pairs));
    return ServiceLocator.getSplashAdManager().removeMyCollection(body, continuation);
  }
}
