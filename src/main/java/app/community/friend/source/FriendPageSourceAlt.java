/*
 * Loads the following list of the user given by the encoded uid, one page at a time, for a paged
 * list model. Each page comes from a suspend call that sends the page number, the page size and
 * "android". Each item in a loaded page has its tag set to its profession name. The status view
 * uses a single config, built in the constructor, with the no-person image and no-data text.
 */
package app.community.friend.source;

import app.net.api.ServiceLocator;
import app.status.StatusViewConfig;
import app.base.util.ViewUtils;
import common.mvvm.model.BaseListModel;

import com.milera.common.R;
import com.milera.community.bean.CoolFriendBean;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

public final class FriendPageSourceAlt extends BaseListModel<CoolFriendBean> {

    public final String uid;
    public final StatusViewConfig emptyConfig;

    public FriendPageSourceAlt(String uidEncode) {
        Intrinsics.checkNotNullParameter(uidEncode, "uidEncode");
        this.uid = uidEncode;
        // Created once in the constructor and reused on every getLoadingState call.
        this.emptyConfig = new StatusViewConfig(-1,
                R.mipmap.common_no_person, ViewUtils.getString(com.milera.community.R.string.text_common_no_data),null, 0, 0, 56);
    }

    @Override
    public Object onItemsLoaded(List<? extends CoolFriendBean> items, Continuation<? super Unit> $completion) {
        for (CoolFriendBean bean : items) {
            // The tag is replaced by the profession name on every item, and a null profession name
            // leaves a null tag.
            bean.setTag(bean.getProfessionName());
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object loadPage(int page, int pageSize, Continuation $completion) {
        // Differs from the fans source only in calling listFollowing. The continuation is handed
        // through, and the suspend result goes back to the base model as-is.
        return ServiceLocator.getSplashAdManager().listFollowing(uid, page, pageSize, "android", $completion);
    }

    @Override
    public StatusViewConfig getLoadingState() {
        // Returns the shared config built in the constructor, so the no-data text is read only
        // once.
        return emptyConfig;
    }
}
