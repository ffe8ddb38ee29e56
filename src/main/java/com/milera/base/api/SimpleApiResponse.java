/*
 * Response that carries a parsed SimpleResponse; isOk is false when no entity was set and
 * otherwise returns the entity's own isOk.
 */
package com.milera.base.api;

import com.milera.base.requestpool.http.api.HttpApiResponse;

public class SimpleApiResponse<T> extends HttpApiResponse {
    private SimpleResponse<T> entity;

    public SimpleResponse<T> getEntity() {
        return entity;
    }

    public void setEntity(final SimpleResponse<T> entity) {
        this.entity = entity;
    }

    public boolean isOk() {
        return entity != null && entity.isOk();
    }

}
