/*
 * Plain stand-in written for this project for JPushInterface of the JPush Android client SDK
 * (not served by any registry). No push service is rebuilt: the calls only log.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        if (debugMode) {
            Log.d(TAG, "init (stand-in: no push service)");
        }
    }
}
