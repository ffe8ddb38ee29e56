/*
 * Turns annotated interfaces into dynamic proxies, one per interface, handed out by the
 * singleton's invoke. On the first request for an interface, a ProxyObjectContext resolves a
 * target class through the interface's @LotusImpl name and ProtocolDataClass, instantiates it, and
 * maps each interface method to the target's public method with the same name and parameter types.
 * Calls are forwarded to those methods. Calls with no match, or every call when no target could be
 * created, are reported to the check callback and answered with the value parsed from the method's
 * @DefaultReturn, or null. Contexts and parsers are cached in concurrent maps for the singleton's
 * lifetime.
 */
package com.renvozo.library.lotus.process;

import app.outline.StringFormatter;

import com.renvozo.library.lotus.base.LotusImpl;
import com.renvozo.library.lotus.base.ProtocolDataClass;
import com.renvozo.library.lotus.utils.Util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Lotus {

    /**
     * Parser instances keyed by parser class, created once and shared across every interface;
     * DefaultObjectParser is never stored here because it has its own singleton.
     */
    private final Map<Class<?>, StringObjectParser> mObjectParserMap =
            new ConcurrentHashMap<>();

    /**
     * One context per interface; entries are never removed.
     */
    private final Map<Class<?>, ProxyObjectContext<?>> mProxyObjectContextMap =
            new ConcurrentHashMap<>();

    /**
     * Receives the class-missing, method-missing and default-value notices; each use checks it for
     * null first.
     */
    private ReflectCheckResultNotify mCheckClassMethodCallback = new ReflectCheckResultNotify();

    private Lotus() {
    }

    public static Lotus getInstance() {
        return Holder.instance;
    }

    /**
     * Double-checked creation: the lock-free get serves the common case, and the re-check under
     * the lock makes concurrent first calls build only one context. A non-interface argument makes
     * the constructor throw IllegalArgumentException, nothing is cached, and every later call
     * throws again.
     */
    public <T> T invoke(Class<T> stub) {
        ProxyObjectContext<T> context = (ProxyObjectContext<T>) mProxyObjectContextMap.get(stub);
        if (context == null) {
            synchronized (mProxyObjectContextMap) {
                context = (ProxyObjectContext<T>) mProxyObjectContextMap.get(stub);
                if (context == null) {
                    context = new ProxyObjectContext<>(stub);
                    mProxyObjectContextMap.put(stub, context);
                }
            }
        }
        return context.mProxyObject;
    }

    /**
     * The instance is created when Holder is first touched, which is the first getInstance call.
     */
    public static class Holder {
        public static Lotus instance = new Lotus();
    }

    /**
     * A non-static inner class, so it reads the outer singleton's callback and parser cache.
     */
    public class ProxyObjectContext<T> {
        private Class<T> mStub;
        private T mProxyObject;

        /**
         * Stays null when no target class was found or it could not be instantiated.
         */
        private Object mProxyImplObject;
        /**
         * Maps each interface method to its target method; it is null rather than empty when
         * nothing matched.
         */
        private Map<Method, Method> mMethodCacheMap;

        /**
         * Holds only defaults for methods without a target method, and only values whose class
         * Util.isBaseType accepts; null when there are none.
         */
        private Map<Method, Object> mDefaultReturnMap;

        private ProxyObjectContext(Class<T> stub) {
            if (!stub.isInterface()) {
                throw new IllegalArgumentException("stub must be an interface");
            }
            mStub = stub;
            // Order matters: generateProxyObject fills mMethodCacheMap first, so
            // cacheDefaultReturn can skip methods the target already serves. If the two calls were
            // swapped, mMethodCacheMap would still be null and every annotated method would be
            // cached.
            mProxyObject = generateProxyObject(stub);
            cacheDefaultReturn(stub);
            // A non-null proxy means a target instance exists; otherwise the failure is reported
            // once here and the all-default proxy is used instead.
            if (mProxyObject != null) {
                return;
            }
            if (mCheckClassMethodCallback != null) {
                mCheckClassMethodCallback.onCheckClassFail(
                        stub.getName(),
                        StringFormatter.begin("the interface:")
                                .append(stub.getName())
                                .append(" do not have any impl")
                                .toString()
                );
            }
            mProxyObject = generateDefaultProxyObject(stub);
        }

        private void cacheDefaultReturn(Class<?> stub) {
            mDefaultReturnMap = new ConcurrentHashMap<>();
            for (Method method : stub.getMethods()) {
                if (mMethodCacheMap == null || !mMethodCacheMap.containsKey(method)) {
                    // Parsed once per method at construction; results that are not cached are
                    // parsed again on every call by the proxies.
                    Object result = parseMethodDefaultReturn(method);
                    if (result != null && Util.isBaseType(result.getClass())) {
                        mDefaultReturnMap.put(method, result);
                    }
                }
            }
            if (mDefaultReturnMap.isEmpty()) {
                mDefaultReturnMap = null;
            }
        }

        private void cacheProxyMethods(Class<T> stub, Class<?> proxyImplClass) {
            mMethodCacheMap = new ConcurrentHashMap<>();
            for (Method method : stub.getMethods()) {
                try {
                    // getMethod finds only public methods, inherited ones included, by name and
                    // parameter types; the return type is not compared.
                    Method proxyImplMethod = proxyImplClass.getMethod(method.getName(), method.getParameterTypes());
                    mMethodCacheMap.put(method, proxyImplMethod);
                } catch (NoSuchMethodException e) {
                    // A missing match is logged and skipped, so that method takes the
                    // default-return path at call time.
                    e.printStackTrace();
                }
            }
            // An empty map becomes null, which the handler treats the same as a missing entry.
            if (mMethodCacheMap.isEmpty()) {
                mMethodCacheMap = null;
            }
        }

        private Class<?> findProxyImplClass(Class<T> stub) {
            // Resolution takes two hops: the annotation names a holder class through
            // ProtocolDataClass, and the string read from that holder is the class actually
            // loaded. A missing annotation, an empty name at either hop or ClassNotFoundException
            // gives null.
            LotusImpl lotusRawClassName = stub.getAnnotation(LotusImpl.class);
            if (lotusRawClassName == null) return null;
            final String name = lotusRawClassName.value();
            if (name.length() == 0) return null;
            try {
                final Class<?> aClass = Class.forName(ProtocolDataClass.getClassNameForPackage(name));
                final String valueFromClass = ProtocolDataClass.getValueFromClass(aClass);
                if (valueFromClass == null || valueFromClass.length() == 0) return null;
                return Class.forName(valueFromClass);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Every stub method call reports onCheckMethodFail, then returns a cached or freshly parsed default. A
         * null result for a primitive return type makes the proxy throw NullPointerException.
         */
        private T generateDefaultProxyObject(final Class<T> stub) {
            //noinspection unchecked
            return (T) Proxy.newProxyInstance(
                    stub.getClassLoader(),
                    new Class[]{stub},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            // Object methods are answered locally and are never reported as
                            // missing.
                            if (method.getDeclaringClass() == Object.class) {
                                return invokeObjectMethod(proxy, method, args);
                            }
                            if (mCheckClassMethodCallback != null) {
                                mCheckClassMethodCallback.onCheckMethodFail(
                                        method.getName(),
                                        StringFormatter.begin("the interface:")
                                                .append(mStub.getName())
                                                .append(" do not have any impl")
                                                .toString()
                                );
                            }
                            // Only a cached default triggers onReturnDefaultValue; the else branch
                            // parses a value without that notice.
                            Object result = mDefaultReturnMap == null ? null : mDefaultReturnMap.get(method);
                            if (result != null) {
                                if (mCheckClassMethodCallback != null) {
                                    mCheckClassMethodCallback.onReturnDefaultValue(
                                            method.getName(),
                                            StringFormatter.begin("the interface:")
                                                    .append(mStub.getName())
                                                    .append(" do not have any impl but assign default return value")
                                                    .toString()
                                    );
                                }
                            } else {
                                result = parseMethodDefaultReturn(method);
                            }
                            return result;
                        }
                    }
            );
        }

        private T generateProxyObject(Class<T> stub) {
            Class<?> proxyImplClass = findProxyImplClass(stub);
            if (proxyImplClass != null) {
                try {
                    // Class.newInstance needs an accessible no-argument constructor; any failure
                    // leaves mProxyImplObject null and the constructor falls back to the
                    // all-default proxy.
                    mProxyImplObject = proxyImplClass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (mProxyImplObject == null) {
                return null;
            }

            // This runs only after an instance exists, so mMethodCacheMap stays null in the
            // all-default case.
            cacheProxyMethods(stub, proxyImplClass);

            //noinspection unchecked
            return (T) Proxy.newProxyInstance(
                    stub.getClassLoader(),
                    new Class[]{stub},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            if (method.getDeclaringClass() == Object.class) {
                                return invokeObjectMethod(proxy, method, args);
                            }
                            Method proxyMethod = mMethodCacheMap == null ? null : mMethodCacheMap.get(method);

                            if (proxyMethod != null) {
                                // Lets the call succeed even when the target class itself is not
                                // public.
                                proxyMethod.setAccessible(true);
                                // An exception from the target arrives as
                                // InvocationTargetException; unless the interface method declares
                                // that type, Proxy rethrows it wrapped in
                                // UndeclaredThrowableException.
                                return proxyMethod.invoke(mProxyImplObject, args);
                            }

                            // Reached when the target has no matching public method, and reported
                            // on every such call.
                            if (mCheckClassMethodCallback != null) {
                                mCheckClassMethodCallback.onCheckMethodFail(
                                        method.getName(),
                                        StringFormatter.begin("the interface:")
                                                .append(mStub.getName())
                                                .append(" do not have impl of this method")
                                                .toString()
                                );
                            }
                            Object result = mDefaultReturnMap == null ? null : mDefaultReturnMap.get(method);
                            if (result != null) {
                                if (mCheckClassMethodCallback != null) {
                                    mCheckClassMethodCallback.onReturnDefaultValue(
                                            method.getName(),
                                            StringFormatter.begin("the interface:")
                                                    .append(mStub.getName())
                                                    .append(" do not have impl of this method but assign default return value")
                                                    .toString()
                                    );
                                }
                            } else {
                                // Without @DefaultReturn on the method this gives null.
                                result = parseMethodDefaultReturn(method);
                            }
                            return result;
                        }
                    }
            );
        }

        private Object invokeObjectMethod(Object proxy, Method method, Object[] args) {
            if ("equals".equals(method.getName())) {
                return proxy == args[0];
            }
            if ("hashCode".equals(method.getName())) {
                return System.identityHashCode(proxy);
            }
            return proxy.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
        }

        /**
         * The parser receives the method's declared return type and the annotation's string value;
         * no annotation, or a parser that cannot be created, gives null.
         */
        private Object parseMethodDefaultReturn(Method method) {

            DefaultReturn methodDefaultReturn = method.getAnnotation(DefaultReturn.class);
            if (methodDefaultReturn != null) {

                Class<?> returnType = method.getReturnType();
                String methodDefaultReturnValue = methodDefaultReturn.value();
                Class<? extends StringObjectParser> methodDefaultReturnTypeParserClass = methodDefaultReturn.parser();

                StringObjectParser stringObjectParser;
                // The default parser is a shared singleton and bypasses mObjectParserMap.
                if (methodDefaultReturnTypeParserClass == DefaultObjectParser.class) {
                    stringObjectParser = DefaultObjectParser.getInstance();
                } else {
                    stringObjectParser = mObjectParserMap.get(methodDefaultReturnTypeParserClass);
                    // Created through its no-argument constructor on first use and reused for
                    // every later method and interface; if creation fails nothing is cached and
                    // the next lookup tries again.
                    if (stringObjectParser == null) {
                        try {
                            stringObjectParser = methodDefaultReturnTypeParserClass.newInstance();
                            mObjectParserMap.put(methodDefaultReturnTypeParserClass, stringObjectParser);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (stringObjectParser != null) {
                    Object defaultReturnObject = stringObjectParser.parse(returnType, methodDefaultReturnValue);
                    return defaultReturnObject;
                }
            }
            return null;
        }
    }
}
