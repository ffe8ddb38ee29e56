package im.message.body;

/**
 * Body of a video message; its payload is the message's JSON.
 */
public class VideoMsgBody extends MsgBody {
}
