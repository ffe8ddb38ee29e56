package com.milera.community.module.messagefans;

import com.milera.community.app.BasePageView;

public interface MessageFansView extends BasePageView {

}
