/*
 * Pairs a content item with a label held as a CharSequence.
 */
package com.milera.community.data.api.entity.trusted;

public class TrustedRelatedObject {

    public CharSequence label;

    public TrustedObjectItem object;

}
