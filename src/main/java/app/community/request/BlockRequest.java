/*
 * Sends a block request for one id: the constructor fixes the id and an optional block type, and
 * fetchResponse turns them into a key map for saveBlock.
 */
package app.community.request;

import app.net.api.ServiceLocator;

import com.milera.core.net.WrapResponse;

import common.mvvm.model.BaseModel;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

import kotlin.Pair;

public final class BlockRequest extends BaseModel<Object> {
    public final String blockId;
    public final Integer blockType;

    public BlockRequest(String blockId, Integer blockType) {
        Intrinsics.checkNotNullParameter(blockId, "blockId");
        this.blockId = blockId;
        this.blockType = blockType;
    }

    @Override
    public Object fetchResponse(Continuation<? super WrapResponse<Object>> continuation) {
        // A mutable map is needed because block_type is added afterwards, and only when a type was
        // given.
        Map map = kotlin.collections.MapsKt.mutableMapOf(new Pair("block_id", this.blockId));
        Integer num = this.blockType;
        if (num != null) {
            // The type is sent as text, so a type of 2 goes out as "2".
            map.put("block_type", String.valueOf(num.intValue()));
        }
        return ServiceLocator.INSTANCE.getSplashAdManager().saveBlock(map, continuation);
    }
}
