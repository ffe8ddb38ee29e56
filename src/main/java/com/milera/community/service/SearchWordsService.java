/*
 * Exposes search word history and hot words through ISearchWordsService.Stub by forwarding each
 * call unchanged to the shared SearchWordsServiceProvider. syncHotWordsBlock runs the provider's
 * blocking network request on the calling thread.
 */
package com.milera.community.service;

import java.util.List;

public class SearchWordsService extends ISearchWordsService.Stub {

    SearchWordsService() {
    }

    @Override
    public void addSearchWord(String word) {
        SearchWordsServiceProvider.getInstance().addSearchWord(word);
    }

    @Override
    public List<String> getRecentSearchWords() {
        return SearchWordsServiceProvider.getInstance().getRecentSearchWords();
    }

    @Override
    public List<String> getHotWords() {
        return SearchWordsServiceProvider.getInstance().getHotWords();
    }

    @Override
    public void syncHotWordsBlock() {
        SearchWordsServiceProvider.getInstance().syncHotWordsBlock();
    }
}
