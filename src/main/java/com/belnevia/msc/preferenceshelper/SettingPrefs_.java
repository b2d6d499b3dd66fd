/*
 * Holds notification settings in the private "SettingPrefs" preferences file. Every on/off switch
 * defaults to true, so reminders, sound and vibration are on until false is stored. The quiet
 * start and end times read as an empty string when unset.
 */
package com.belnevia.msc.preferenceshelper;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class SettingPrefs_ extends SharedPreferencesHelper {

    public SettingPrefs_(Context context) {
        super(context.getSharedPreferences("SettingPrefs", Context.MODE_PRIVATE));
    }

    public BooleanPrefField isAtRemind() {
        return booleanField("isAtRemind", true);
    }

    public BooleanPrefField isCommentRemind() {
        return booleanField("isCommentRemind", true);
    }

    public BooleanPrefField isMsgRemind() {
        return booleanField("isMsgRemind", true);
    }

    public BooleanPrefField isConvRemind() {
        return booleanField("isConvRemind", true);
    }

    public BooleanPrefField isSound() {
        return booleanField("isSound", true);
    }

    public BooleanPrefField isVibrate() {
        return booleanField("isVibrate", true);
    }

    /**
     * Times are kept as plain strings, and no format is enforced here.
     */
    public StringPrefField quietStartTime() {
        return stringField("quietStartTime", "");
    }

    public StringPrefField quietEndTime() {
        return stringField("quietEndTime", "");
    }
}
