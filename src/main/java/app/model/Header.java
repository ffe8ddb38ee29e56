/*
 * Key-value pair plus an extra string the constructor leaves null.
 */
package app.model;

public class Header {
    public String key;
    public String value;
    public String extra;

    public Header(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
