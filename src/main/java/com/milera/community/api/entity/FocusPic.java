/*
 * Focus banner entry: object reference, cover image path and target URL.
 */
package com.milera.community.api.entity;

public class FocusPic {
    public int objectId;
    public String objectType;
    public String coverPath;
    public String url;
}
