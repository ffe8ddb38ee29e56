/*
 * Sends a work upload: fetchResponse turns the entity given to the constructor into JSON and posts
 * it as the body of uploadProduct, returning that suspended call's result.
 */
package app.publish.select;

import com.blankj.utilcode.util.GsonUtils;
import com.milera.community.ui.publish.bean.PublishUploadEntity;
import com.milera.core.net.WrapResponse;

import common.mvvm.model.BaseModel;
import app.net.api.ServiceLocator;

import kotlin.coroutines.Continuation;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class UploadRequest extends BaseModel<Object> {

    public final PublishUploadEntity uploadEntity;

    @Override
    public Object fetchResponse(Continuation<? super WrapResponse<Object>> continuation) {

        // The body is Gson's JSON of the entity, labeled as UTF-8 JSON for the server.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                GsonUtils.toJson(uploadEntity).toString());
        return ServiceLocator.INSTANCE.getSplashAdManager().uploadProduct(body, continuation);
    }

    public UploadRequest(PublishUploadEntity uploadEntity) {
        this.uploadEntity = uploadEntity;
    }
}
