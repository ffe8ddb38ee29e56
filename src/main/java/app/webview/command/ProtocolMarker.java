/*
 * Empty interface; WebViewProtocolDefaults.defaultMarker is an anonymous instance with no members.
 */
package app.webview.command;

public interface ProtocolMarker {
}
