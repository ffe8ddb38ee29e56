/*
 * Callback reporting a reply outcome for a story: its state, error message and type.
 */
package app.im.replay;

public interface ReplyResultListener {

    void onReplyResult(String storyId, int state, String errorMessage, int type);

}
