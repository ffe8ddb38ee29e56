/*
 * Empty marker type that declares no methods, so any class can implement it.
 */
package com.milera.community.app.compat.dynamic;

public interface DynamicViewData {
}
