/*
 * Shows the life screen by setting its layout after the base onCreate returns.
 */
package com.belnevia.msc.activities;

import android.os.Bundle;

import com.belnevia.msc.R;

public final class LifeActivity_ extends LifeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life);
    }
}
