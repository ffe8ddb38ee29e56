/*
 * Single-method contract for starting one login flow.
 */
package app.keyboard.handler;

public interface LoginHandler {

    void login();
}
