/*
 * Carries the tag editor's add and delete requests to the server on a shared task queue, and takes
 * back any local change the server did not store. Content changes the session user first and then
 * calls requestServerAddTag or requestServerDeleteTag. Each queued task blocks on its request and
 * hands the result to takeBackIfNotStored. That method undoes the change on the UI thread and asks
 * the view to list the tags again.
 */
package com.milera.community.module.ext.editor.session.tag;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.manager.SessionManager;
import com.milera.community.util.SimpleToastUtil;
import com.milera.inkstone.thread.TaskQueue;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.NetworkUtil;

public class TagEditorViewProxy extends BaseViewProxy<TagEditorView> {

    /**
     * Both request kinds share this one queue, which is created with a size of 1.
     */
    protected final TaskQueue mSingleActionQueue = new TaskQueue(1);

    public TagEditorViewProxy(TagEditorView view) {
        super(view);
    }

    /**
     * Returns an empty ViewData; its inherited session field is where Content reads the user from.
     */
    @Override
    protected ViewData onInitBackground() {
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
                // A failure takes back the tag already shown locally.
                TrustedResponse<Object> response = null;
                // Any throwable from the call leaves response null, which takeBackIfNotStored
                // treats as not stored.
                try {
                    response = ApiManager.getInstance().getApi().sessionAddTag(tag).blockingGet();
                } catch (Throwable ignored) {}
                takeBackIfNotStored(response, tag, false);
            }
        });
    }

    public void requestServerDeleteTag(final String tag) {
        mSingleActionQueue.enqueue(new Runnable() {
            @Override
            public void run() {
                TrustedResponse<Object> response = null;
                try {
                    response = ApiManager.getInstance().getApi().sessionDeleteTag(tag).blockingGet();
                } catch (Throwable ignored) {}
                // kept is true here, so a failed delete puts the tag back.
                takeBackIfNotStored(response, tag, true);
            }
        });
    }

    /**
     * A change the server did not store (no answer, or a code other than 0) is taken back on the
     * main thread: the session user gets the tag back (kept true) or loses it again, the editor
     * shows the session's tags, and the user is told why.
     */
    private void takeBackIfNotStored(final TrustedResponse<Object> response, final String tag, final boolean kept) {
        if (response != null && response.code == 0) {
            return;
        }
        Threads.postUi(new Runnable() {
            @Override
            public void run() {
                TrustedUser user = SessionManager.getInstance().getSession().user;
                // Removing before the optional add avoids a second copy, and a restored tag moves
                // to the end: a failed delete of x on [a, b] gives [a, b, x].
                if (user != null && user.tags != null) {
                    user.tags.remove(tag);
                    if (kept) {
                        user.tags.add(tag);
                    }
                    SessionManager.getInstance().refreshSessionLastModify(user, true);
                }
                TagEditorView view = getView();
                if (view != null) {
                    view.showSessionTags();
                }
                // A server answer shows its own code and message. With no answer, the toast
                // depends on whether a network is active.
                if (response != null) {
                    SimpleToastUtil.showServerError(response.code, response.message);
                } else if (!NetworkUtil.hasActiveNetwork()) {
                    SimpleToastUtil.showNetworkError();
                } else {
                    SimpleToastUtil.showServerError();
                }
            }
        });
    }

    @Override
    public void onReady() {

    }

    protected class ViewData extends SessionCompareViewData {

    }

}
