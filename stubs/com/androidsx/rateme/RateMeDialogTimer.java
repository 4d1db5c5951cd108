// Stand-in for the RateMe library's launch timer (not served by any registry): keeps the first
// launch date and the launch count in preferences.
package com.androidsx.rateme;

import android.content.Context;
import android.content.SharedPreferences;

public class RateMeDialogTimer {

    private static final String PREFERENCES = "rateme";
    private static final String FIRST_LAUNCH_KEY = "first_launch";
    private static final String LAUNCH_COUNT_KEY = "launch_count";
    private static final String DONE_KEY = "done";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static void onStart(Context context) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        if (!preferences.contains(FIRST_LAUNCH_KEY)) {
            editor.putLong(FIRST_LAUNCH_KEY, System.currentTimeMillis());
        }
        editor.putInt(LAUNCH_COUNT_KEY, preferences.getInt(LAUNCH_COUNT_KEY, 0) + 1).apply();
    }

    /**
     * True once both the days since the first launch and the launches are reached, until the user
     * rates or declines.
     */
    public static boolean shouldShowRateDialog(Context context, int installDays, int launchTimes) {
        SharedPreferences preferences = getPreferences(context);
        long firstLaunch = preferences.getLong(FIRST_LAUNCH_KEY, System.currentTimeMillis());
        return !preferences.getBoolean(DONE_KEY, false)
                && preferences.getInt(LAUNCH_COUNT_KEY, 0) >= launchTimes
                && System.currentTimeMillis() - firstLaunch >= installDays * DAY_MILLIS;
    }

    static void setDone(Context context) {
        getPreferences(context).edit().putBoolean(DONE_KEY, true).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
