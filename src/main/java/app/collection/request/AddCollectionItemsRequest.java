/*
 * Sends a batch change of one object's placement across collections. The request holds the object
 * id and type, a type code and two lists. fetchResponse turns these into a map with the lists
 * written as JSON text, builds a body with ViewUtils.toRequestBody and calls collectBatch through
 * ServiceLocator.getSplashAdManager().
 */
package app.collection.request;

import com.blankj.utilcode.util.GsonUtils;
import com.milera.core.net.WrapResponse;

import kotlin.collections.CollectionsKt;

import app.net.api.ServiceLocator;
import app.base.util.ViewUtils;
import common.mvvm.model.BaseModel;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.RequestBody;

public final class AddCollectionItemsRequest extends BaseModel<Object> {
  public final String objId;
  public final int objType;
  public final int type;
  public final ArrayList<Integer> statusList;
  public final ArrayList<String> collectionIds;

  public AddCollectionItemsRequest(
      String objIds,
      int objType,
      int type,
      ArrayList<Integer> statusList,
      ArrayList<String> collectionIds) {
    // Each of these checks throws on null before any field is set; objType and type are primitives
    // and need no check.
    Intrinsics.checkNotNullParameter(objIds, "objIds");
    Intrinsics.checkNotNullParameter(statusList, "statusList");
    Intrinsics.checkNotNullParameter(collectionIds, "collectionIds");
    this.objId = objIds;
    this.objType = objType;
    this.type = type;
    // The lists are kept by reference, so changes made to them before fetchResponse runs are what
    // gets sent.
    this.statusList = statusList;
    this.collectionIds = collectionIds;
  }

  @Override
  public Object fetchResponse(Continuation<? super WrapResponse<Object>> continuation) {
    // Gson writes the lists as JSON arrays inside string values: collectionIds ["7","9"] becomes
    // "[\"7\",\"9\"]", and statusList [1,0] becomes "[1,0]". sourcePage is always sent empty.
    final Pair[] pairs = {new Pair<>("obj_id", objId), new Pair<>("obj_type", objType), new Pair<>("collection_ids", GsonUtils.toJson(collectionIds)),
        new Pair<>("status_list", GsonUtils.toJson(statusList)), new Pair<>("type", type), new Pair<>("sourcePage", "")};
    final RequestBody body = ViewUtils.toRequestBody(kotlin.collections.MapsKt.mapOf(pairs));
    // The continuation makes this a suspending call; the returned Object is either the response or
    // the coroutine suspension marker.
    return ServiceLocator.getSplashAdManager().collectBatch(body, continuation);
  }
}
