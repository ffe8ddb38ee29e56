/*
 * Bundle keys for feed filter values; FeedDesignerFragment saves its options under several of them
 * and reads the keyword from its arguments.
 */
package com.milera.community.ui.feed;

public interface FeedConstants {
    String EXTRA_PROFESSION = "_profession";
    String EXTRA_SORT = "_sort";
    String EXTRA_LEVEL = "_level";
    String EXTRA_CITY = "_city";
    String EXTRA_FEED_TYPE = "_feed_type";
    String EXTRA_KEYWORD = "_keyword";
    String EXTRA_PARENT_CATE = "_parent_cate";
    String EXTRA_CHILD_CATE = "_child_cate";
    String EXTRA_RECOMMEND = "_recommend";
}
