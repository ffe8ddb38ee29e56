/*
 * Base for dynamic view data that carries a comparison id and must implement a fast content sync.
 */
package com.milera.community.lang;

import com.milera.community.app.compat.dynamic.DynamicViewData;

public abstract class CompareViewData implements DynamicViewData, CompareId {

    public abstract void trySyncContentFast();

}
