/*
 * Exposes the splash-package email reset step under this package unchanged.
 */
package com.milera.community.ui.login;

public class ResetPasswordStep2Email extends com.milera.community.ui.splash.ResetPasswordStep2Email{

}
