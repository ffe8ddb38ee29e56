/*
 * Integer codes for filtering actions by kind, with a callback that delivers the chosen code.
 */
package com.milera.community.lang;

public interface ActionType {
    int ALL = 0;
    int TA_PUBLISHED = 1;
    int TA_LIKED = 2;

    interface OnActionTypeSelectedListener {
        void onActionTypeSelected(int actionType);
    }
}
