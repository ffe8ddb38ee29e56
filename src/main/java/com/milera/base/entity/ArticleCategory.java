package com.milera.base.entity;

import java.util.List;

/**
 * A article category: a top-level one (childCateType 0) with its second-level categories, or a
 * second-level one.
 */
public class ArticleCategory {
    public int cateType;
    public int childCateType;
    public String cateName;
    public List<ArticleCategory> secondCateArray;
}
