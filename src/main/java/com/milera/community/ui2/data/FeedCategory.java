/*
 * Describes one feed category, possibly with a nested list of subcategories, and defines equality
 * by its three numeric type fields only.
 */
package com.milera.community.ui2.data;

import java.util.ArrayList;

public class FeedCategory
{
    public String cateName;

    public int cateType; // 大分类

    public int childCateType; // 小分类

    public int feedType; // 作品类型

    public ArrayList<FeedCategory> secondCateArray;

    /**
     * Two categories are equal when cateType, childCateType and feedType all match; cateName and
     * secondCateArray are ignored. hashCode combines the same three fields, so the pair stays
     * consistent in hash-based collections.
     */
    @Override
    public boolean equals(Object o)
    {
        if(this == o)
        {
            return true;
        }

        if(o == null || getClass() != o.getClass())
        {
            return false;
        }

        FeedCategory that = (FeedCategory) o;

        if(cateType != that.cateType)
        {
            return false;
        }
        if(childCateType != that.childCateType)
        {
            return false;
        }
        return feedType == that.feedType;

    }

    @Override
    public int hashCode()
    {
        int result = cateType;
        result = 31 * result + childCateType;
        result = 31 * result + feedType;
        return result;
    }
}
