package com.renvozo.library.lotus.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a module interface: names the class in {@code com.renvozo.library.lotus.data} whose
 * {@code value} holds the implementing class, which {@code Lotus.invoke} instantiates.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LotusImpl {
    String value();
}
