/*
 * Exposes the current session and its related state through ISessionService.Stub. This covers the
 * session object, its uid and token, a temporary token, last-modify timestamps for the session and
 * for audio purchases, the phone binding status, and follow and object counts. Every method
 * forwards its arguments unchanged to the shared SessionServiceProvider and returns its result, so
 * the stub holds no state and performs no checks of its own.
 */
package com.milera.community.service;

import com.milera.community.entity.Session;

public class SessionService extends ISessionService.Stub {

    /**
     * The constructor is package-private, so only code in com.milera.community.service can create
     * the stub.
     */
    SessionService() {
    }

    @Override
    public Session getSession() {
        return SessionServiceProvider.getInstance().getSession();
    }

    @Override
    public void setSession(Session session) {
        SessionServiceProvider.getInstance().setSession(session);
    }

    @Override
    public int getSessionUid() {
        return SessionServiceProvider.getInstance().getSessionUid();
    }

    @Override
    public String getSessionToken() {
        return SessionServiceProvider.getInstance().getSessionToken();
    }

    @Override
    public void setTmpSessionToken(String token) {
        SessionServiceProvider.getInstance().setTmpSessionToken(token);
    }

    @Override
    public String getTmpSessionToken() {
        return SessionServiceProvider.getInstance().getTmpSessionToken();
    }

    @Override
    public long getSessionLastModify() {
        return SessionServiceProvider.getInstance().getSessionLastModify();
    }

    /**
     * The decay flag is passed through untouched; its meaning is decided by the provider.
     */
    @Override
    public void refreshSessionLastModify(boolean decay) {
        SessionServiceProvider.getInstance().refreshSessionLastModify(decay);
    }

    @Override
    public void setPhoneBindStatus(boolean bindStatus) {
        SessionServiceProvider.getInstance().setPhoneBindStatus(bindStatus);
    }

    @Override
    public boolean hasBindPhone() {
        return SessionServiceProvider.getInstance().hasBindPhone();
    }

    /**
     * The delta is forwarded as given; this class checks neither its sign nor its size.
     */
    @Override
    public void appendFollowCountAndRefresh(int delta) {
        SessionServiceProvider.getInstance().appendFollowCountAndRefresh(delta);
    }

    @Override
    public void appendObjectCountAndRefresh(int delta) {
        SessionServiceProvider.getInstance().appendObjectCountAndRefresh(delta);
    }

    @Override
    public void saveSessionForce() {
        SessionServiceProvider.getInstance().saveSessionForce();
    }

    @Override
    public void refreshSessionFromServerWithBlock() {
        SessionServiceProvider.getInstance().refreshSessionFromServerWithBlock();
    }

    @Override
    public void refreshPhoneBindStatusWithBlock() {
        SessionServiceProvider.getInstance().refreshPhoneBindStatusWithBlock();
    }

    /**
     * ignoreLastModify is forwarded as given; whether the refresh is skipped is left to the
     * provider.
     */
    @Override
    public void refreshPhoneBindStatusAsync(boolean ignoreLastModify) {
        SessionServiceProvider.getInstance().refreshPhoneBindStatusAsync(ignoreLastModify);
    }

    @Override
    public void refreshBuyAudioLastModify(boolean decay) {
        SessionServiceProvider.getInstance().refreshBuyAudioLastModify(decay);
    }

    @Override
    public long getBuyAudioLastModify() {
        return SessionServiceProvider.getInstance().getBuyAudioLastModify();
    }
}
