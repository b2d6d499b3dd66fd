/*
 * Injects the URI matcher and the vistor helper before the superclass onCreate, so both fields are
 * already set while it executes; no layout or views are set here.
 */
package com.belnevia.msc.activities;

import android.os.Bundle;

import com.belnevia.msc.launcher.MscUriMatch_;
import com.belnevia.msc.utils.Visitor_;

public final class FeedActivity_ extends FeedActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        mscUriMatch = MscUriMatch_.getInstance_(this);
        vistor = Visitor_.getInstance_(this);
    }
}
