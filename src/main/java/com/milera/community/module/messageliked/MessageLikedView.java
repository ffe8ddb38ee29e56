package com.milera.community.module.messageliked;

import com.milera.community.app.BasePageView;

public interface MessageLikedView extends BasePageView {

}
