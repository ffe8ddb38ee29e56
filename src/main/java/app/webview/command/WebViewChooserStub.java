/*
 * Empty concrete class with no fields, constructors or methods beyond those of Object.
 */
package app.webview.command;

public class WebViewChooserStub {
}
