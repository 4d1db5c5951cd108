/*
 * Static helpers shared by the UI: view recycling, visibility toggling, one-shot sound playback,
 * store intents, conversion between dp, sp and pixels, and dialog dismissal that tolerates a
 * detached window. The methods hold no state and read what they need from the Context or Resources
 * passed in.
 */
package com.renvinor.riddles.ui.support;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

@SuppressWarnings("UnusedDeclaration")
public class AndroidUtils {

    private static final String MARKET_TEMPLATE = "market://details?id=%s";
    private static final String GET_MORE = "market://search?q=%s";

    /**
     * Reuses convertView when an adapter supplies one, otherwise inflates with no parent, so the
     * layout root's layout_ attributes are not applied. The cast is unchecked: a wrong T fails
     * with ClassCastException at the caller's assignment.
     */
    public static <T extends View> T inflate(Context context, View convertView, int layoutResId) {
        if (convertView == null) {
            return (T) LayoutInflater.from(context).inflate(layoutResId, null);
        } else {
            return (T) convertView;
        }
    }

    /**
     * false maps to GONE rather than INVISIBLE, so hidden views also give up their layout space.
     */
    public static void setVisibility(boolean visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * MediaPlayer.create returns null when the resource cannot be loaded, and then nothing plays;
     * otherwise each call gets its own player, which the completion listener releases once
     * playback ends.
     */
    public static void playSound(Context context, int resourceId) {
        MediaPlayer mp = MediaPlayer.create(context, resourceId);
        if (mp != null) {
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });

            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                }
            });
            mp.start();
        }
    }

    public static void launchGooglePlay(Context context) {
        // The app's own package name fills the template, so the store opens this app's listing.
        Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(MARKET_TEMPLATE, context.getApplicationInfo().packageName)));
        context.startActivity(playStoreIntent);
    }

    public static void getMore(Context context, String developer) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(GET_MORE, developer)));
        context.startActivity(browserIntent);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Metrics come from the default display here, not from Resources as in the conversion
        // methods below.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        return metrics;
    }

    public static int dpToPx(Resources resources, int dp) {
        DisplayMetrics d = resources.getDisplayMetrics();
        // applyDimension multiplies by density and the cast truncates: 3 dp at density 1.5 gives
        // 4.5, returned as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, d);
    }

    public static int pxToSp(Resources resources, float px) {
        DisplayMetrics d = resources.getDisplayMetrics();
        // scaledDensity includes the user's font scale: 30 px at 1.5 gives 20 sp.
        return (int) (px / d.scaledDensity);
    }

    public static int spToPx(Resources resources, float sp) {
        DisplayMetrics d = resources.getDisplayMetrics();
        return (int) (sp * d.scaledDensity);
    }

    public static void safeDismiss(Dialog progressDialog) {
        // Only IllegalArgumentException, which dismiss raises when the dialog's window is no
        // longer attached, is caught and logged; other exceptions propagate.
        try {
            progressDialog.dismiss();
        } catch (IllegalArgumentException e) {
            Log.e("AndroidUtils", "Cannot dismiss dialog", e);

        }
    }

    private static String getDeviceInfo(Context context) {
        try {
            // The result starts with a space and is wrapped in parentheses, ready to append to
            // other text; a missing own package is rethrown unchecked.
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return String.format(" (%s %s, app v. %s, android v. %s)", Build.MANUFACTURER, Build.MODEL, versionName, Build.VERSION.RELEASE);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException("Unknown name", e);
        }
    }
}
