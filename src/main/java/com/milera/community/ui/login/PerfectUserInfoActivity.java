/*
 * Exposes the splash-package user-info completion screen under this package unchanged.
 */
package com.milera.community.ui.login;

public class PerfectUserInfoActivity extends com.milera.community.ui.splash.PerfectUserInfoActivity {
}
