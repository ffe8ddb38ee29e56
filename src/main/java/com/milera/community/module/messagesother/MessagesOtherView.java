package com.milera.community.module.messagesother;

import com.milera.community.app.BasePageView;

public interface MessagesOtherView extends BasePageView {

}
