// Stand-in for JPush: cn.jpush.android.api.JPushInterface. No push server can be
// reached here, so the push service keeps the alias the app sets, in its own SharedPreferences file.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_standin";
    private static boolean debugMode;

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void init(Context context) {
        if (debugMode) {
            Log.d(TAG, "init " + context.getPackageName());
        }
    }

    /** Keeps alias (an empty alias clears it) under the key "alias", with its sequence. */
    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("alias", alias)
                .putInt("sequence", sequence)
                .apply();
        if (debugMode) {
            Log.d(TAG, "setAlias " + sequence + " " + alias);
        }
    }
}
