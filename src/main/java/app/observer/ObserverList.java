/*
 * Observer collection that accepts observers, reports its size and hands out one proxy observer.
 */
package app.observer;

public interface ObserverList<Observer> {
    void add(Observer observer);

    Observer getProxy();

    int size();
}
