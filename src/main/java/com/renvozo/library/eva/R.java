package com.renvozo.library.eva;

public final class R {
    private R() {
    }

    public static final class bool {
        public static final int eva_is_verify = 2130968579;

        private bool() {
        }
    }

    public static final class string {
        public static final int eva_build_number = 2131820743;
        public static final int eva_build_timestamp = 2131820744;
        public static final int eva_build_type = 2131820745;
        public static final int eva_project_name = 2131820746;

        private string() {
        }
    }
}
