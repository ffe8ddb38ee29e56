/*
 * Header name constants used when building HTTP requests.
 */
package com.milera.community.lang;

public interface HttpHeaders {

    String Authorization = "Authorization";
    String BaseInfo = "BaseInfo";
}
