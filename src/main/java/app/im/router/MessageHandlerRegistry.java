/*
 * Keeps one shared registry with two thread-safe maps. One holds handlers keyed by a string; the
 * other holds string keys paired with a compiled Pattern and its handler. The instance field reads
 * the registry built by the nested Holder class.
 */
package app.im.router;

import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MessageHandlerRegistry {
  public static final MessageHandlerRegistry Companion = null;
  public static final MessageHandlerRegistry instance;
  public final ConcurrentHashMap<String, Pair<Pattern, CompositeMessageHandler>> patternHandlers;
  public final ConcurrentHashMap<String, CompositeMessageHandler> handlers;

  /**
   * The marker argument is not used, and both maps start empty.
   */
  public MessageHandlerRegistry(DefaultConstructorMarker marker) {
    this.patternHandlers = new ConcurrentHashMap<>();
    this.handlers = new ConcurrentHashMap<>();
  }

  static {
    instance = Holder.registry;
  }

  // 单例持有者
  public static final class Holder {
    public static final Holder INSTANCE = null;
    public static final MessageHandlerRegistry registry = new MessageHandlerRegistry(null);
  }
}
