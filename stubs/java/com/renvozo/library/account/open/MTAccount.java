// Stand-in for the account SDK's com.renvozo.library.account.open.MTAccount (vendor sign-in SDK):
// the SDK hands out the signed-in user's access token; here it is the token the app holds
// (app.config.AppConfig.accessToken), empty when nobody is signed in.
package com.renvozo.library.account.open;

public final class MTAccount {

    private MTAccount() {
    }

    public static String getAccessToken() {
        return app.config.AppConfig.accessToken;
    }
}
