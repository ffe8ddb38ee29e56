/*
 * Receives splash-ad lifecycle events: shown, clicked, and closed with an integer close type.
 */
package app.ad.splash;

public interface SplashActionListener {

    void onAdShow();
    void onAdClose(int closeType);
    void onAdClick();

}
