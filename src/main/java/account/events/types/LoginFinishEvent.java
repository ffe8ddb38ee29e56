/*
 * Empty marker event; AccountBridgeImpl answers it with code 510.
 */
package account.events.types;

public final class LoginFinishEvent {
    
}
