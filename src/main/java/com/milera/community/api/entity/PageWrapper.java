/*
 * Maps a server paging response onto the app's Page type.
 */
package com.milera.community.api.entity;

import com.milera.base.api.entity.Page;

import java.util.List;

public class PageWrapper<T> {

    /**
     "content": [],
     "totalPages": 8,
     "totalElements": 80,
     "number": 0,
     "size": 10
     */
    public List<T> content;

    public int totalPages;

    public int totalElements;

    public int number;

    public int size;

    /**
     * Copies all fields, with number 0 shifted to pageNo 1. Example: number 0 gives pageNo 1,
     * number 2 gives 2. The content list is passed on as the same reference.
     */
    public Page<T> toPage() {
        Page<T> page = new Page<>();
        page.pageNo = number;
        page.pageSize = size;
        if (page.pageNo == 0) {
            page.pageNo = 1;
        }

        page.totalCount = totalElements;
        page.totalPages = totalPages;
        page.info = content;
        return page;
    }
}
