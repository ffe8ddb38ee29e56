/*
 * Backs the following page. Logged-in users get their followed list fetched through
 * cardRepository, with results handed to AttentionCoolCallback. Logged-out users get a login empty
 * state instead. The LiveData fields are exposed for observers, and listRepository is held
 * alongside for the follow feed.
 */
package com.milera.community.ui.home.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.util.ViewUtils
import app.status.StatusViewConfig
import app.community.util.LoginHelper
import home.viewmodel.callback.AttentionCoolCallback
import app.community.feed.list.AttentionCoolList
import app.community.feed.list.FollowFeedList
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.R
import com.milera.community.bean.AttentionCoolBean
import com.milera.community.feed.bean.CardCommonBean
import com.milera.core.net.WrapListResponse

/**
 * 关注页
 */
class AttentionViewModel : CommonVM() {

    val cardRepository = AttentionCoolList()

    val listRepository = FollowFeedList()

    val loginStateLive by lazy { MutableLiveData<Boolean>() }

    val cardListLive by lazy { MutableLiveData<WrapListResponse<CardCommonBean>>() }

    val coolListLive by lazy { MutableLiveData<WrapListResponse<AttentionCoolBean>>() }

    /**
     * 加载我的关注列表
     */
    fun loadAttention() {
        // Login is checked on every call, so calling again after signing in switches from the
        // empty state to a real fetch.
        if (LoginHelper.isLoggedIn()) {
            fetchListData(cardRepository, true, true, AttentionCoolCallback(this))
        } else {
            // The empty state is built from the no-login image, the tip text, a login button label
            // and a 40dp dimension.
            postEmpty(true, true,
                    viewConfig = StatusViewConfig(-1, R.mipmap.common_no_login,
                            ViewUtils.getString(R.string.text_attention_no_login_tips),
                            ViewUtils.getString(R.string.text_go_login), -1,
                            ViewUtils.getDimension(R.dimen.dp_40).toInt()))
            // True is posted only on this logged-out branch, so observers can react to the login
            // prompt being shown.
            loginStateLive.postValue(true)
        }
    }
}
