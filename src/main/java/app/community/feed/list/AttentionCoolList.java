/*
 * Paged list model for the members shown in the attention list, plus the two status-view configs
 * the base list model asks for. Both configs are built once per instance in field initializers
 * from string, drawable and dimension resources. The base class reads them through the two state
 * getters and calls loadPage for data.
 */
package app.community.feed.list;

import app.base.util.ViewUtils;
import common.mvvm.model.BaseListModel;
import app.status.StatusViewConfig;
import app.net.api.ServiceLocator;

import com.milera.common.R;
import com.milera.community.bean.AttentionCoolBean;
import com.milera.core.net.WrapListResponse;

import kotlin.coroutines.Continuation;

public final class AttentionCoolList extends BaseListModel<AttentionCoolBean> {
    /**
     * Built from two string resources, a drawable and the dp_40 dimension truncated to int. The
     * getter below also serves this config as the loading state.
     */
    public final StatusViewConfig noAttentionState = new StatusViewConfig(-1, R.mipmap.common_no_person,
        ViewUtils.getString(com.milera.community.R.string.text_no_attention_user_tips),
        ViewUtils.getString(com.milera.community.R.string.text_find_cool_friend),
        com.milera.community.R.drawable.svg_attention_find_cool,
        (int) ViewUtils.getDimension(com.milera.core.R.dimen.dp_40));
    /**
     * Same icon as the other config but a no-network text, a retry text, no drawable, the dp_40
     * margin and a trailing 16.
     */
    public final StatusViewConfig errorState = new StatusViewConfig(-4, R.mipmap.common_no_person,
        ViewUtils.getString(com.milera.community.R.string.common_text_no_net),
        ViewUtils.getString(com.milera.community.R.string.common_text_error_view_retry), 0,
        (int) ViewUtils.getDimension(com.milera.core.R.dimen.dp_40), 16);

    @Override
    public StatusViewConfig getLoadingState() {
        return noAttentionState;
    }

    @Override
    public StatusViewConfig getNoNetState() {
        return errorState;
    }

    @Override
    public Object loadPage(int page, int pageSize, Continuation<? super WrapListResponse<AttentionCoolBean>> continuation) {
        // page and pageSize are not forwarded, so every page request makes the same call with the
        // fixed argument "android".
        return ServiceLocator.getSplashAdManager().listRecentUpdateMembers("android", continuation);
    }
}
