package com.milera.community.api.entity;

/**
 * An unset status_id reads as 0, which means 正常, not -1 未知.
 */
public class DesignerProduct {
    public int productId;
    /**
     * -1 未知 0 正常 1审核 2待审核
     */
    public int status_id;
    public String cover;
}
