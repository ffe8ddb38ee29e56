/*
 * Empty public interface with no methods, so it declares no contract of its own.
 */
package app.push2;

public interface PushCallback {
}
