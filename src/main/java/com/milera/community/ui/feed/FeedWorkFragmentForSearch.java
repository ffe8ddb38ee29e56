/*
 * Search variant: without a keyword it shows the empty state instead of loading.
 */
package com.milera.community.ui.feed;

public class FeedWorkFragmentForSearch extends FeedWorkFragment {
    @Override
    public boolean isSearchEmptyKeywords() {
        return false;
    }
}
