/*
 * Captures List<? extends PendantBean> so Gson can deserialize pendant lists.
 */
package app.im.db.converter;

import com.renvozo.modularimframework.bean.PendantBean;

import java.util.List;

public final class PendantListTypeToken extends com.google.gson.reflect.TypeToken<List<? extends PendantBean>> {
}
