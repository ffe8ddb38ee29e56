/*
 * Holds one link: its start and end offsets in a text, and its URL.
 */
package com.milera.community.util;

class LinkSpec {

    int start;
    int end;
    String url;

}
