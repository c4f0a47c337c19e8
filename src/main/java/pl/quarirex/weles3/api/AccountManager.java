/*
 * Holds session credentials. The Key lives only in a static field and is lost when the process
 * ends. The token is kept under "token" in the private "myPreferences" SharedPreferences file, so
 * it survives restarts.
 */
package pl.quarirex.weles3.api;

import android.content.Context;
import android.content.SharedPreferences;

public class AccountManager {

    /**
     * Null until setKey is called.
     */
    private static Key key;

    public static final String MY_PREFERENCES = "myPreferences";
    private static SharedPreferences preferences;

    public static void setKey(Key newKey) {
        key = newKey;
    }

    public static Key getKey() {
        return key;
    }

    public static String getToken(Context context) {
        preferences = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        // Returns an empty string when no token is stored, for example after clearToken.
        return preferences.getString("token", "");
    }

    public static void setToken(String token, Context context) {
        preferences =  context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putString("token", token);
        // commit writes synchronously, blocking until the value is stored, so a following getToken
        // sees it.
        preferencesEditor.commit();
    }

    public static void clearToken(Context context) {
        preferences =  context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.remove("token");
        preferencesEditor.commit();
    }
}
