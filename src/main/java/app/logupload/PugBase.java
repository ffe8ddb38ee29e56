/*
 * Empty abstract base type with no members, fields or behaviour.
 */
package app.logupload;

public abstract class PugBase {
}
