package app.base.common.adapter;

/** Thrown when the adapter is given an item whose class has no registered binder. */
public class UnregisteredItemTypeException extends RuntimeException {

    public UnregisteredItemTypeException(Class<?> clazz) {
        super("Have you registered the " + clazz.getName() + " type and its binder to the adapter or types?");
    }
}
