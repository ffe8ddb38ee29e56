package com.renvozo.library.lotus.process;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a module interface method: what the proxy returns when no implementation answers, written
 * as text and read by the parser.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DefaultReturn {
    String value();

    Class<? extends StringObjectParser> parser() default DefaultObjectParser.class;
}
