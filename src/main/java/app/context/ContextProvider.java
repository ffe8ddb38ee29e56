/*
 * Interface for an object that is bound to a TeemoContext and hands that context back.
 */
package app.context;

public interface ContextProvider {
    void attach(TeemoContext context);

    TeemoContext getTeemoContext();
}
