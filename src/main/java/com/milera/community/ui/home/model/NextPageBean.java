/*
 * Immutable value object set once through its constructor: four string lists, an action string and
 * a boolean flag, each read back by a getter without copying or validation.
 */
package com.milera.community.ui.home.model;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Keep stops R8 or ProGuard from removing or renaming the class and its members.
 */
@Keep
public final class NextPageBean {

    private final String action;
    private final List<String> exc;
    private final List<String> exf;
    private final boolean guideFocusCategoryPop;
    private final List<String> sac;
    private final List<String> saf;

    /**
     * Parameter order differs from field order: sac receives searchAllowedCategories, saf
     * searchAllowedFilters, exc excludedCategories, exf excludedFilters; nulls are stored
     * unchecked.
     */
    public NextPageBean(final List<String> searchAllowedCategories, final List<String> searchAllowedFilters,
                        final List<String> excludedCategories, final List<String> excludedFilters,
                        final String action, final boolean guideFocusCategoryPop) {
        super();
        this.sac = searchAllowedCategories;
        this.saf = searchAllowedFilters;
        this.exc = excludedCategories;
        this.exf = excludedFilters;
        this.action = action;
        this.guideFocusCategoryPop = guideFocusCategoryPop;
    }

    public final String getAction() {
        return this.action;
    }

    /**
     * Returns the stored list itself, so a change made through any reference to it is seen by
     * every holder.
     */
    public final List<String> getExc() {
        return this.exc;
    }

    public final List<String> getExf() {
        return this.exf;
    }

    public final boolean getGuideFocusCategoryPop() {
        return this.guideFocusCategoryPop;
    }

    public final List<String> getSac() {
        return this.sac;
    }

    public final List<String> getSaf() {
        return this.saf;
    }

}
