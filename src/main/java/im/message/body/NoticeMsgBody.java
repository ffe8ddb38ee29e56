/*
 * MsgBody subtype declaring nothing; it differs from the others by type.
 */
package im.message.body;

public class NoticeMsgBody extends MsgBody {
}
