/*
 * Holds a single CharSequence of text and nothing else.
 */
package com.milera.community.data.api.entity.trusted;

public class TrustedStrongText {

    public CharSequence text;

}
