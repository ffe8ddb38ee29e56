/*
 * Search variant: starts with no level filter and loads nothing until a keyword is set.
 */
package com.milera.community.ui.feed;

public class FeedDesignerFragmentForSearch extends FeedDesignerFragment {
    @Override
    protected int getDefaultOptionsLevel() {
        return 0;
    }

    @Override
    public boolean isSearchEmptyKeywords() {
        return false;
    }
}
