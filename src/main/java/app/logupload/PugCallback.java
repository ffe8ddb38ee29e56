/*
 * Empty interface that declares no methods for implementers to provide.
 */
package app.logupload;

public interface PugCallback {
}
