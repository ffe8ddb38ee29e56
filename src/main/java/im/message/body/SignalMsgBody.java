package im.message.body;

/**
 * Body of a signal message; its payload is the message's JSON.
 */
public class SignalMsgBody extends MsgBody {
}
