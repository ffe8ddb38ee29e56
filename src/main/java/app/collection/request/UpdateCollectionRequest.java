/*
 * Edits an existing collection: fetchResponse sends description, name, type, open and id through
 * updateMyCollection and expects the updated TopInfo back.
 */
package app.collection.request;

import com.milera.community.ui.collection.bean.TopInfo;
import com.milera.core.net.WrapResponse;

import kotlin.collections.CollectionsKt;

import app.net.api.ServiceLocator;
import app.base.util.ViewUtils;
import common.mvvm.model.BaseModel;

import kotlin.Pair;
import kotlin.coroutines.Continuation;

import okhttp3.RequestBody;

public final class UpdateCollectionRequest extends BaseModel<TopInfo> {
  public String name = "";
  public String description = "";
  public int type = 28;
  public int open = 1;
  /**
   * Defaults to an empty string, so it must be set to the target collection's id before the
   * request runs; the other fields share their defaults with CreateCollectionRequest.
   */
  public String id = "";

  @Override
  public Object fetchResponse(Continuation<? super WrapResponse<TopInfo>> continuation) {
    final Pair[] pairs = {new Pair<>("description", description), new Pair<>("name", name), new Pair<>
        ("type", type), new Pair<>("open", open), new Pair<>("id", id), };
    final RequestBody body = ViewUtils.toRequestBody(kotlin.collections.MapsKt.mapOf(pairs));
    return ServiceLocator.getSplashAdManager().updateMyCollection(body, continuation);
  }
}
