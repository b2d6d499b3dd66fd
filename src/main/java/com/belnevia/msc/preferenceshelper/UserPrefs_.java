/*
 * Keeps per-user counters, unread flags and cached sets in the private "UserPrefs" preferences
 * file, each method giving a wrapper for one key with its default. Numeric fields default to 0 and
 * booleans to false, so a fresh install reads as no tips, nothing unread and no check done.
 */
package com.belnevia.msc.preferenceshelper;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefField;
import org.androidannotations.api.sharedpreferences.StringSetPrefField;

public final class UserPrefs_ extends SharedPreferencesHelper {

    public UserPrefs_(Context context) {
        super(context.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE));
    }

    public IntPrefField homeFansTip() {
        return intField("homeFansTip", 0);
    }

    public IntPrefField mainFansTip() {
        return intField("mainFansTip", 0);
    }

    public BooleanPrefField hasMyUnread() {
        return booleanField("hasMyUnread", false);
    }

    public BooleanPrefField hasUnread() {
        return booleanField("hasUnread", false);
    }

    /**
     * A stored 0 and an absent value read alike, so 0 works as a never-set timestamp.
     */
    public LongPrefField timestampSchool() {
        return longField("timestampSchool", 0);
    }

    public BooleanPrefField hasCheckOrder() {
        return booleanField("hasCheckOrder", false);
    }

    /**
     * Both string-set fields default to null, so an unset key reads as null rather than an empty
     * set.
     */
    public StringSetPrefField boards() {
        return stringSetField("boards", null);
    }

    public StringSetPrefField my() {
        return stringSetField("my", null);
    }

    public BooleanPrefField blHasBeenShownPref() {
        return booleanField("blHasBeenShownPref", false);
    }

    public StringPrefField groupClientId() {
        return stringField("groupClientId", "");
    }
}
