/*
 * Combines the event, system, notify, signal and initialization handler interfaces in one type.
 */
package app.im.router;

public interface CompositeMessageHandler extends EventHandler, SystemMessageHandler, NotifyHandler, SignalHandler, Initializable {
  // 空接口，用于组合多种消息处理器
}
