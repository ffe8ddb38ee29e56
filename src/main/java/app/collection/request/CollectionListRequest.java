/*
 * Fetches the collection list for one object by calling fetchCollectionsStatus with objId,
 * objType, type and the fixed arguments 0 and 500.
 */
package app.collection.request;

import com.milera.community.ui.collection.bean.CollectionListEntity;
import com.milera.core.net.WrapResponse;

import app.net.api.ServiceLocator;
import common.mvvm.model.BaseModel;

import java.util.ArrayList;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

public final class CollectionListRequest extends BaseModel<ArrayList<CollectionListEntity>> {
  public final String objId;
  public final int objType;
  public final int type;

  public CollectionListRequest(String obj_id, int objType, int type) {
    // A null obj_id throws here, so fetchResponse always has an id to send.
    Intrinsics.checkNotNullParameter(obj_id, "obj_id");
    this.objId = obj_id;
    this.objType = objType;
    this.type = type;
  }

  @Override
  public Object fetchResponse(Continuation<? super WrapResponse<ArrayList<CollectionListEntity>>> continuation) {
    return ServiceLocator.getSplashAdManager().fetchCollectionsStatus(objId,
        objType,
        type, 0, 500, continuation);
  }
}
