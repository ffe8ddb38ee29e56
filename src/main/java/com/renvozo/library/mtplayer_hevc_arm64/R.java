package com.renvozo.library.mtplayer_hevc_arm64;

public final class R {


    private R() {}

    public static final class string {

        //
        // App
        //
        public static final int app_name = 2131820685;

        private string() {}
    }
}
