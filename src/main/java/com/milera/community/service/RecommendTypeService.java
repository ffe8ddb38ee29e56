/*
 * Exposes the recommend type dictionary through the IRecommendTypeService.Stub contract by
 * forwarding each call unchanged to the shared RecommendTypeServiceProvider instance.
 */
package com.milera.community.service;

import android.os.RemoteException;

import com.milera.community.data.api.entity.trusted.TrustedRecommendType;

import java.util.List;

public class RecommendTypeService extends IRecommendTypeService.Stub {

    RecommendTypeService() {
    }

    /**
     * These methods declare RemoteException, but none of them throws it here; they only delegate.
     */
    @Override
    public List<TrustedRecommendType> getData() throws RemoteException {
        return RecommendTypeServiceProvider.getInstance().getData();
    }

    /**
     * A lookup needs both the recommend id and the recommend type id, because the provider matches
     * on the pair and not on either one alone.
     */
    @Override
    public TrustedRecommendType query(int recommendId, int recommendTypeId) throws RemoteException {
        return RecommendTypeServiceProvider.getInstance().query(recommendId, recommendTypeId);
    }

    @Override
    public String queryName(int recommendId, int recommendTypeId, String defaultName) throws RemoteException {
        return RecommendTypeServiceProvider.getInstance().queryName(recommendId, recommendTypeId, defaultName);
    }

    @Override
    public void syncWithServer() throws RemoteException {
        RecommendTypeServiceProvider.getInstance().syncWithServer();
    }

}
