/*
 * Lets search tabs read and set the shared search word, reach the overlay helper and search
 * options, hide the keyboard and switch between the work, article and user tabs.
 */
package com.milera.community.module.search;

import androidx.annotation.Nullable;

public interface SearchTabHost {

    SearchOverlayHelper getSearchOverlayHelper();

    String getSearchWord();
    void setSearchWord(CharSequence word);

    void hideSearchInputSoftKeyboard();

    void switchToTabSearchWork();
    void switchToTabSearchArticle();
    void switchToTabSearchUser();

    @Nullable SearchOptions getSearchOptions();
}
