package com.milera.base.entity;

/**
 * A designer's profession: its code and its name.
 */
public class DesignerProfession {
    public int profession;
    public String name;
}
