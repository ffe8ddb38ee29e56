/*
 * Has no fields, so a field-based serializer such as Gson writes it as an empty JSON object.
 */
package app.membership.data;

public class EmptyPayload {
}
