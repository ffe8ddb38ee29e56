/*
 * View data whose comparison identity follows the current session, captured at construction and
 * refreshed by trySyncContentFast.
 */
package com.milera.community.lang;

import androidx.annotation.CallSuper;

import com.milera.community.entity.Session;
import com.milera.community.manager.SessionManager;

public abstract class SessionCompareViewData extends CompareViewData {

    public Session session;

    public SessionCompareViewData() {
        super();
        this.session = SessionManager.getInstance().getSession();
    }

    @Override
    public long getCompareId() {
        // The 0L + forces long arithmetic whatever numeric type Session.getCompareId returns.
        return 0L + Session.getCompareId(session);
    }

    @CallSuper
    @Override
    public void trySyncContentFast() {
        // Subclasses overriding this must call super so the session snapshot is refreshed.
        this.session = SessionManager.getInstance().getSession();
    }
}
