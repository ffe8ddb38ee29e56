/*
 * Abstract unchecked exception that only carries a message for its subclasses.
 */
package app.im.error;

public abstract class ImBaseException extends RuntimeException {

    public ImBaseException(String msg) {
        super(msg);
    }
}
