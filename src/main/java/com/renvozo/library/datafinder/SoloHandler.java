package com.renvozo.library.datafinder;

/**
 * One immediate ("solo") upload of a single event: {@link #call()} sends it (or stores it when it
 * can't be sent) and answers the outcome code, which {@link #getResultCode()} keeps afterwards.
 */
public interface SoloHandler {
    int call();

    int getResultCode();
}
