/*
 * Search variant of the article feed that loads only once a keyword is set.
 */
package com.milera.community.ui.feed;

public class FeedArticleFragmentForSearch
	extends FeedArticleFragment
{
	@Override
	public boolean isSearchEmptyKeywords(){
		return false;
	}
}
