/*
 * Wraps one CharSequence text value with no behavior.
 */
package com.milera.community.data.api.entity.trusted;

public class TrustedText {

    public CharSequence text;

}
