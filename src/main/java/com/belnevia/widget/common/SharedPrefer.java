package com.belnevia.widget.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether a user is signed in, kept in the "SharedPrefer" preferences. The app's session sets it
 * through setLogin when a user signs in or out.
 */
public class SharedPrefer {
    private static final String KEY_LOGIN = "login";
    private final SharedPreferences prefs;

    public SharedPrefer(Context context) {
        prefs = context.getSharedPreferences("SharedPrefer", Context.MODE_PRIVATE);
    }

    public boolean loginCheck() {
        return prefs.getBoolean(KEY_LOGIN, false);
    }

    public void setLogin(boolean login) {
        prefs.edit().putBoolean(KEY_LOGIN, login).apply();
    }
}
