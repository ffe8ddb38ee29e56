// Stand-in for the secret SDK's MtSecret (com.renvozo.secret), whose string transform is native
// code that cannot be had: the member the app calls. Nothing is transformed here: the value the
// app passes in is handed back as it is.
package com.renvozo.secret;

public final class MtSecret {

    private MtSecret() {
    }

    public static String ToolMtEncode(String value, boolean flag) {
        return value;
    }
}
