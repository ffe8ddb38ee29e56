/*
 * Tracing hooks whose methods all have empty bodies; subclasses override what they record. NOOP
 * ignores every call.
 */
package push.logging;

public abstract class PushTracer {
  public static final PushTracer NOOP = new PushTracer(){};
  /**
   * Static and mutable; by default it also ignores every call until it is replaced.
   */
  public static PushTracer instance = new PushTracer() {
  };

  public void onStart() {
  }

  public void onDuration(long duration) {

  }

  public void onEvent(String channel, String elapsed) {

  }

  public void onError(String channel, Throwable e) {

  }

  public void onCount(String channel, String value, int count) {

  }

  public void onRecord(String channel, String ip, String count) {

  }

  public void onDetail(String channel, String exception, String error, String type, String ip, String port) {

  }
}
