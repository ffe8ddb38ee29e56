/*
 * Wraps a named article category service so callers get categories without handling binder errors.
 * Every method catches any Throwable, prints it and falls back. The fallback is an empty list,
 * null, the given default name, or nothing for syncWithServer.
 */
package com.milera.community.manager;

import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milera.community.data.api.entity.trusted.TrustedObjectCategory;
import com.milera.community.service.IArticleCategoryService;
import com.milera.inkstone.lang.Singleton;
import com.milera.inkstone.manager.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ArticleCategoryManager {

    private static final Singleton<ArticleCategoryManager> sInstance = new Singleton<ArticleCategoryManager>() {
        @Override
        protected ArticleCategoryManager create() {
            return new ArticleCategoryManager();
        }
    };

    public static ArticleCategoryManager getInstance() {
        return sInstance.get();
    }

    private ArticleCategoryManager() {
        Timber.v("init");
    }

    @NonNull
    public List<TrustedObjectCategory> getData() {
        List<TrustedObjectCategory> data = null;
        try {
            data = getService().getData();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // A null result and a failed call both become a new empty list, so the @NonNull promise
        // holds.
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    @Nullable
    public TrustedObjectCategory query(int objectCategoryId) {
        try {
            return getService().query(objectCategoryId);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }

    /**
     * On success the service's answer is returned as is; only a failure falls back to defName.
     */
    public String queryName(int objectCategoryId, String defName) {
        try {
            return getService().queryName(objectCategoryId, defName);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return defName;
        }
    }

    /**
     * Failures are printed and not reported, so callers cannot tell whether a sync was started.
     */
    public void syncWithServer() {
        try {
            getService().syncWithServer();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Looked up on every call rather than cached. A missing binder makes asInterface return null,
     * and the null dereference lands in each caller's catch.
     */
    private IArticleCategoryService getService() throws RemoteException {
        return IArticleCategoryService.Stub.asInterface(
                ServiceManager.getInstance().fetchService("zcool_community_article_category"));
    }

}
