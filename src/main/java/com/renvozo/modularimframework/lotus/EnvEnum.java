/*
 * Names the app environments returned by the statistics contract's getEnv().
 */
package com.renvozo.modularimframework.lotus;

/**
 * App环境
 */
public enum EnvEnum {
    Dev(0),
    Pre(1),
    Beta(2),
    Online(3);

    EnvEnum(int value) {}
}
