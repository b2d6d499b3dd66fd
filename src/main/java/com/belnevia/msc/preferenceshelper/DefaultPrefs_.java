/*
 * Exposes typed accessors for the "DefaultPrefs" shared-preferences file. Each method returns a
 * field wrapper bound to one key, with a default that reads return when the key is absent. The
 * wrapper, not this class, does the reads and writes. Instances opened on the same name share one
 * underlying preferences object within the process, so a value written through one is seen by the
 * others.
 */
package com.belnevia.msc.preferenceshelper;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefField;
import org.androidannotations.api.sharedpreferences.StringSetPrefField;

public final class DefaultPrefs_ extends SharedPreferencesHelper {

    public DefaultPrefs_(Context context) {
        // MODE_PRIVATE limits the file to this app.
        super(context.getSharedPreferences("DefaultPrefs", Context.MODE_PRIVATE));
    }

    public StringPrefField schoolCode() {
        return stringField("schoolCode", "");
    }

    public StringPrefField schoolName() {
        return stringField("schoolName", "");
    }

    public StringPrefField schoolShortName() {
        return stringField("schoolShortName", "");
    }

    public StringPrefField versionCode() {
        return stringField("versionCode", "");
    }

    public StringPrefField userName() {
        return stringField("userName", "");
    }

    public StringPrefField phoneNum() {
        return stringField("phoneNum", "");
    }

    public IntPrefField domainCode() {
        return intField("domainCode", 0);
    }

    public BooleanPrefField isUpdater() {
        return booleanField("isUpdater", false);
    }

    public LongPrefField updateLater() {
        return longField("updateLater", 0);
    }

    /**
     * Unlike most flags here, isKilled defaults to true, so with nothing stored it reads as
     * killed.
     */
    public BooleanPrefField isKilled() {
        return booleanField("isKilled", true);
    }

    public StringPrefField outUri() {
        return stringField("outUri", "");
    }

    public StringPrefField mSign() {
        return stringField("mSign", "");
    }

    /**
     * Latitude and longitude default to 0 when never stored, so an unset value reads the same as a
     * stored 0.
     */
    public IntPrefField latitude() {
        return intField("latitude", 0);
    }

    public IntPrefField longitude() {
        return intField("longitude", 0);
    }

    public StringPrefField address() {
        return stringField("address", "");
    }

    /**
     * The null default means reading an unset key yields null rather than an empty set, so callers
     * must check for it.
     */
    public StringSetPrefField loginDates() {
        return stringSetField("loginDates", null);
    }

    public BooleanPrefField blHasBeenShownRating() {
        return booleanField("blHasBeenShownRating", false);
    }

    public BooleanPrefField hasBeenShownGrownSystemDialog() {
        return booleanField("hasBeenShownGrownSystemDialog", false);
    }

    public BooleanPrefField blShowMagicEggs() {
        return booleanField("blShowMagicEggs", false);
    }

    public BooleanPrefField blOpenPtPref() {
        return booleanField("blOpenPtPref", false);
    }

    /**
     * These two unread flags start true, so the unread state shows until something stores false.
     */
    public BooleanPrefField blHasPtBestUnread() {
        return booleanField("blHasPtBestUnread", true);
    }

    public BooleanPrefField blHasResumeUnread() {
        return booleanField("blHasResumeUnread", true);
    }
}
