package com.renvozo.library.lotus.process;

/**
 * Turns the text of a {@link DefaultReturn} into a value of the method's return type.
 */
public interface StringObjectParser {
    Object parse(Class<?> type, String value);
}
