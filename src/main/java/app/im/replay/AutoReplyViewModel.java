/*
 * Sends an auto-reply rule in a caller-given coroutine scope and exposes a mutable enabled flag.
 */
package app.im.replay;

import androidx.lifecycle.MutableLiveData;

import kotlinx.coroutines.CoroutineScope;

public interface AutoReplyViewModel {

    void sendReply(String userId, int messageType, String ruleId, int ruleType, CoroutineScope coroutineScope);

    MutableLiveData<Boolean> getEnabledLiveData();

}
