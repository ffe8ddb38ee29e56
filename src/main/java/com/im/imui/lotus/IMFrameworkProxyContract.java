/*
 * Declares the IM framework operations exposed under the MODULE_IM_APP_FRAMEWORK key: a
 * pay-for-edit card jump, sending a string map, and unread counts.
 */
package com.im.imui.lotus;

import androidx.annotation.Keep;

import com.im.imui.ui.bean.PayForEditCardPayload;
import com.renvozo.library.lotus.base.LotusImpl;

import java.util.Map;

import kotlin.coroutines.Continuation;

@LotusImpl("MODULE_IM_APP_FRAMEWORK")
@Keep
public interface IMFrameworkProxyContract {

    public abstract void jumpAndSendPayForEditCard(PayForEditCardPayload payload);

    void sengIMMessage(Map<String, String> map);

    /**
     * This follows the Kotlin suspend convention: the count arrives through the continuation, and
     * the returned Object may be the suspension marker.
     */
    Object getUnreadCount(String param, Continuation<? super Integer> cont);

    int getAllUnreadCount ();

}
