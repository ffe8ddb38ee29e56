/*
 * Holds a position as a fixed page id plus a changeable area and seat, printed as "whee." followed
 * by page, area and seat joined by dots.
 */
package com.renvozo.dacommon.entity;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
public final class SpmItem implements Cloneable {
    /*
     * 页面id
     */
    private final String page;

    /*
     * 位区id
     */
    private int area;

    /*
     * 坑位id
     */
    private int seat;

    public static final SpmItemCompanion Companion = new SpmItemCompanion(null);

    public SpmItem(String page) {
        Intrinsics.checkNotNullParameter(page, "page");
        this.page = page;
    }

    /**
     * When bit 1 of mask is set, the page argument is ignored and an empty string is used, which
     * is how the no-argument constructor gets its default.
     */
    public SpmItem(String page, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : page);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone gives a field-by-field copy; because page is an immutable string and area
        // and seat are ints, the copy can change area and seat without touching the original.
        return super.clone();
    }

    public final int getArea() {
        return this.area;
    }

    public final String getPage() {
        return this.page;
    }

    public final int getSeat() {
        return this.seat;
    }

    /**
     * Sets area and seat back to 0 while keeping the page; for example, page "home" with area 3
     * and seat 5 prints as whee.home.0.0 afterwards.
     */
    public final void reset() {
        this.area = 0;
        this.seat = 0;
    }

    public final void setArea(int area) {
        this.area = area;
    }

    public final void setSeat(int seat) {
        this.seat = seat;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("whee.");
        sb.append(this.page);
        sb.append('.');
        sb.append(this.area);
        sb.append('.');
        sb.append(this.seat);
        return sb.toString();
    }

    public final void updateArea(int area) {
        this.area = area;
    }

    public final void updateSeat(int seat) {
        this.seat = seat;
    }

    public static final class SpmItemCompanion {
        public SpmItemCompanion(DefaultConstructorMarker marker) {
        }
    }

    public SpmItem() {
        this(null, 1, null);
    }
}
