package com.milera.base.entity;

/**
 * One entry of a fixed option list (sort order, sex, designer level...).
 */
public class SimpleCategory {
    public int id;
    public String name;
}
