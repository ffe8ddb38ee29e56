/*
 * Receives either credentials from a successful login or an error message.
 */
package app.keyboard.handler;

import account.model.AuthCredentials;

public interface LoginCallback {

    void onResult(AuthCredentials result);

    void onError(String message);
}
