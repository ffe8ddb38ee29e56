/*
 * Generic one-way conversion from a value of one type to a value of another.
 */
package com.milera.community.lang;

public interface Converter<T1, T2> {
    T2 convert(T1 obj);
}
