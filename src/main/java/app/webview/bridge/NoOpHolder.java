/*
 * Declares an empty class with no fields or methods.
 */
package app.webview.bridge;

public class NoOpHolder {
}
