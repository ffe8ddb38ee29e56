/*
 * Empty marker event class; only its type carries meaning.
 */
package account.events.types;

public final class ExitEvent {
   }
