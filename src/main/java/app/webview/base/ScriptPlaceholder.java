/*
 * Empty class with no fields or methods.
 */
package app.webview.base;

public class ScriptPlaceholder {
}
