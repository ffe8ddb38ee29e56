/*
 * Empty class with no members or behavior.
 */
package app.chunkupload;

public class Placeholder {
}
