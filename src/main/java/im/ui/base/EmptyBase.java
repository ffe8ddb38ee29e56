package im.ui.base;

/**
 * Event-bus event with no payload that the IM screens subscribe to (IMMessageFragment,
 * IMBaseChatActivity); posting it is the whole message.
 */
public class EmptyBase {
}
