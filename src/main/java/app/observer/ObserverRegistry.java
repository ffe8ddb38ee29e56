/*
 * Keeps a list of observers with duplicates removed and exposes one dynamic proxy that implements
 * the observer interface. Calling any method on the proxy calls the same method, with the same
 * arguments, on each registered observer in the order they were added. The proxy is built lazily
 * and then cached. Both add and dispatch lock on the registry instance.
 */
package app.observer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class ObserverRegistry<Observer> implements ObserverList<Observer> {

    public final List<Observer> observers;
    public volatile Observer proxy;

    public ObserverRegistry() {
        this.observers = new ArrayList();
    }

    @Override
    public int size() {
        return this.observers.size();
    }

    @Override
    public void add(Observer observer) {
        Objects.requireNonNull(observer, "observer == null");
        synchronized (this) {
            if (!this.observers.contains(observer)) {
                this.observers.add(observer);
            }
        }
    }

    @Override
    public Observer getProxy() {
        if (this.proxy == null) {
            synchronized (this) {
                if (this.proxy == null) {
                    ProxyDispatcher proxyDispatcher = new ProxyDispatcher();
                    // The interface comes from the generic superclass, so this works only on a
                    // subclass that fixes the type, such as new
                    // ObserverRegistry<SwitcherListener>() {}. A plain instance has Object as its
                    // superclass, and the ParameterizedType cast fails.
                    this.proxy = (Observer) Proxy.newProxyInstance(ProxyDispatcher.class.getClassLoader(), new Class[]
                            {
                                    (Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]
                            }, proxyDispatcher);
                }
            }
        }
        return this.proxy;
    }

    public class ProxyDispatcher implements InvocationHandler {
        @Override
        public Object invoke(Object object, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
            LinkedList list;
            synchronized (ObserverRegistry.this) {
                // Dispatch runs over a copy taken under the lock, so observers are called without
                // the lock held, and adds made during dispatch do not disturb the iteration.
                list = new LinkedList(ObserverRegistry.this.observers);
            }
            Iterator it = list.iterator();
            while (it.hasNext()) {
                // An observer that throws stops delivery to the observers after it; because null
                // is returned, observer methods must not return primitives.
                method.invoke(it.next(), args);
            }
            return null;
        }
    }
}
