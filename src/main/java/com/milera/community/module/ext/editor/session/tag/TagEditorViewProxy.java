package com.milera.community.module.ext.editor.session.tag;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.inkstone.thread.TaskQueue;

public class TagEditorViewProxy extends BaseViewProxy<TagEditorView> {

    /**
     * Add and delete requests share this one queue, so the queue decides the order in which they
     * reach the server.
     */
    protected final TaskQueue mSingleActionQueue = new TaskQueue(1);

    public TagEditorViewProxy(TagEditorView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        // Session data comes from SessionCompareViewData, so the ViewData needs no fields of its
        // own.
        LocalManagersInitHelper.touch();

        final ViewData viewData = newViewData();

        return viewData;
    }

    protected ViewData newViewData() {
        return new ViewData();
    }

    public void requestServerAddTag(final String tag) {
        mSingleActionQueue.enqueue(new Runnable() {
            @Override
            public void run() {
                // Any failure is dropped. The tag already shown locally is not removed again.
                try {
                    ApiManager.getInstance().getApi().sessionAddTag(tag).blockingGet();
                } catch (Throwable ignored) {}
            }
        });
    }

    public void requestServerDeleteTag(final String tag) {
        mSingleActionQueue.enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiManager.getInstance().getApi().sessionDeleteTag(tag).blockingGet();
                } catch (Throwable ignored) {}
            }
        });
    }

    @Override
    public void onReady() {

    }

    protected class ViewData extends SessionCompareViewData {

    }

}
