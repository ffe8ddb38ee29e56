/*
 * Mutable holder with one public String field, value, which starts out null.
 */
package app.share.model;

public class TokenHolder {
    public String value;
}
