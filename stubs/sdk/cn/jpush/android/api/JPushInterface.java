/*
 * Stand-in for the JPush client SDK (push notifications), which no registry serves as a usable jar.
 * Only the members the app calls; there is no push service here, so they do nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
