/*
 * Empty marker interface; a type implements it only to be tagged.
 */
package com.milera.community.lang;

public interface IgnoreNormalFragment {
}
