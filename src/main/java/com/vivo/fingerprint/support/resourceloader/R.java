package com.vivo.fingerprint.support.resourceloader;

public final class R {
    private R(){}

    public static final class string {
        public static final int app_name = 2131558445;

        private string() {}
    }
}
