/*
 * Empty marker event; AccountBridgeImpl answers it with code 510001.
 */
package account.events.types;

public final class CancelEvent {
   }
