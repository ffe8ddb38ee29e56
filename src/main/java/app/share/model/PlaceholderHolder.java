/*
 * Empty class with no fields or methods, holding no state.
 */
package app.share.model;

public class PlaceholderHolder {

}
