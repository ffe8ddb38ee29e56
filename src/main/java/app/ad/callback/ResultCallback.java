/*
 * Reports an operation's outcome as an integer code plus an untyped result object.
 */
package app.ad.callback;

public interface ResultCallback {

    void onResult(int code, Object result);

}
