/*
 * Callback a fragment implements to be told it has been reattached.
 */
package com.milera.community.lang;

public interface ReattachFragment {

    void onReattach();

}
