/*
 * Plain mutable holder of splash ad fields, with no behavior of its own.
 */
package com.milera.community.module.ad;

import com.alimama.config.MMUAdInfo;

public class AlimmAdSplash {

    public MMUAdInfo mMMUAdInfo;

    public String imageUrl;

    public String imageClickUrl;

    public boolean allowSkip;

    public long displayTime;

}
