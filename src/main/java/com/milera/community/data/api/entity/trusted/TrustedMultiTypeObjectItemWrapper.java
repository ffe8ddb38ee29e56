/*
 * Wraps a loosely typed object with a numeric type and converts it into SelfViewHolderData for
 * rendering. Only type 78 is converted: the object is re-serialized with Gson into a
 * NetObjectItem, turned into a TrustedObjectItem and tagged with a view type, -2003 for the
 * default style or -2013 for the search style. Type 26 and every other type give null, so callers
 * must handle null results.
 */
package com.milera.community.data.api.entity.trusted;

import androidx.annotation.CheckResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.community.data.api.entity.net.NetObjectItem;
import com.milera.community.render.self.SelfViewHolderData;

public class TrustedMultiTypeObjectItemWrapper {

    /**
     * Each wrapper has its own Gson instance, used for the round trip in both converters.
     */
    private final Gson mGson = new Gson();

    public int multiType;
    public Object object;

    @CheckResult
    public SelfViewHolderData toSelfViewHolderData() {
        // The no-argument form keeps fireSize as received.
        return toSelfViewHolderData(false);
    }

    @CheckResult
    public SelfViewHolderData toSelfViewHolderData(boolean clearFireSize) {
        switch (multiType) {
            case 26: { // 搜索结果 - 作者卡片
                return null;
            }
            case 78: { // 作品+文章+视频 - 4图
                // Whatever the runtime type of object, it is turned into a JSON tree and parsed
                // back as NetObjectItem, so its keys must match NetObjectItem's field names.
                NetObjectItem netObjectItem = mGson.fromJson(mGson.toJsonTree(object), new TypeToken<NetObjectItem>() {
                }.getType());
                TrustedObjectItem item = netObjectItem.toTrustedObjectItem();
                // Zeroes fireSize on the converted item only; the wrapped object is untouched,
                // because the item comes from a freshly parsed copy.
                if (clearFireSize) {
                    item.fireSize = 0;
                }
                return new SelfViewHolderData(-2003, item);
            }
            default: {
                break;
            }
        }
        return null;
    }

    /**
     * Same conversion as the default path, but tagged -2013, and fireSize is never cleared.
     */
    @CheckResult
    public SelfViewHolderData toSelfViewHolderDataWithSearchStyle() {
        switch (multiType) {
            case 26: { // 搜索结果 - 作者卡片
                return null;
            }
            case 78: { // 作品+文章+视频 - 搜索样式
                NetObjectItem netObjectItem = mGson.fromJson(mGson.toJsonTree(object), new TypeToken<NetObjectItem>() {
                }.getType());
                return new SelfViewHolderData(-2013, netObjectItem.toTrustedObjectItem());
            }
            default: {
                break;
            }
        }
        return null;
    }

}
