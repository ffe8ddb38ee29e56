/*
 * Empty interface that declares no methods, so implementers supply nothing.
 */
package app.webview.command;

public interface ChooserTag {
}
