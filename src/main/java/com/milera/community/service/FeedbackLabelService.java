/*
 * Binder-side implementation of IFeedbackLabelService. Each of its four methods forwards straight
 * to the FeedbackLabelServiceProvider singleton.
 */
package com.milera.community.service;

import com.milera.community.data.api.entity.trusted.TrustedFeedbackLabel;

import java.util.List;

public class FeedbackLabelService extends IFeedbackLabelService.Stub {

    /**
     * This constructor is package-private, so only code in this package can create the binder
     * instance.
     */
    FeedbackLabelService() {
    }

    @Override
    public List<TrustedFeedbackLabel> getData() {
        return FeedbackLabelServiceProvider.getInstance().getData();
    }

    @Override
    public TrustedFeedbackLabel query(int id) {
        return FeedbackLabelServiceProvider.getInstance().query(id);
    }

    @Override
    public String queryName(int id, String defaultName) {
        // The provider gives back defaultName when no feedback label has this id.
        return FeedbackLabelServiceProvider.getInstance().queryName(id, defaultName);
    }

    @Override
    public void syncWithServer() {
        FeedbackLabelServiceProvider.getInstance().syncWithServer();
    }
}
