/*
 * Serializable, cloneable popup description holding a title, a description and button labels.
 */
package com.renvozo.pushkit.sdk.info;

import java.io.Serializable;

/**
 * 弹窗信息
 */
public class PopInfo implements Serializable, Cloneable {
    public String title;
    public String desc;
    public String[] buttons;

    @Override
    public PopInfo clone() throws CloneNotSupportedException {
        // Object.clone is shallow, so a copy shares the buttons array with the original.
        return (PopInfo) super.clone();
    }

    @Override
    public String toString() {
        // Buttons are left out and no separator is added, so title "A" and desc "B" print as
        // "title=Adesc=B".
        return "title=" + title + "desc=" + desc;
    }
}
