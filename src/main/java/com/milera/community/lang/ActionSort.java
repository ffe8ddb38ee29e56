/*
 * Integer codes for ordering lists of actions, plus a callback that reports which code the user
 * picked.
 */
package com.milera.community.lang;

public interface ActionSort {
    int BY_TIME = 8;
    int BY_LIKED = 1;
    int BY_COMMENT = 3;
    int BY_MARKED = 4;

    interface OnActionSortSelectedListener {
        void onActionSortSelected(int sortType);
    }
}
