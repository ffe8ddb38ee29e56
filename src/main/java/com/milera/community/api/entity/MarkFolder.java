package com.milera.community.api.entity;

/**
 * creator is 0 in the sample, and id and name are kept as sent.
 */
public class MarkFolder {

    /**
     * creator 0
     * name "Star作品收藏夹(1)"
     * id 1
     */
    public int creator;
    public String name;
    public int id;
}
