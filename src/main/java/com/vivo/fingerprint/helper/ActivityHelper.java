package com.vivo.fingerprint.helper;

import android.content.Context;
import android.content.Intent;

public class ActivityHelper {
    /**
     * The screen-protector (film) service page, offered by a system service app; starting it
     * throws ActivityNotFoundException where that app is missing.
     */
    private static final String ACTION_FILM_SERVICE = "com.vivo.fingerprint.action.FILM_SERVICE";

    /**
     * Shows the home screen, as the home key does.
     */
    public static void startDesktop(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startFilmServiceView(Context context) {
        Intent intent = new Intent(ACTION_FILM_SERVICE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
