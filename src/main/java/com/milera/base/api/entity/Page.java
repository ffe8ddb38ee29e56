/*
 * One page of list results with totals; defaults are 10 per page, page 1.
 */
package com.milera.base.api.entity;

import java.util.List;

public class Page<T> {

    public List<T> info;
    public int totalCount;
    public int totalPages;
    public int pageSize = 10; // 每页记录数
    public int pageNo = 1; // 当前页数

}
