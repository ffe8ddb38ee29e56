/*
 * Hook that lets an implementer register its observers into an ObserverList.
 */
package app.observer;

public interface ObserverInjector<Observer> {
    void inject(ObserverList<Observer> observerList);
}
