/*
 * Implemented by the Context from Axx.getContext() to hand ReverseDependencyManager its
 * ReverseDependency.
 */
package com.milera.androidxx.reverse;

public interface ReverseDependencyHook {

    ReverseDependency getReverseDependency();

}
