/*
 * Sets the feedback layout and binds edit_input only after the superclass onCreate, so that field
 * is still null while the superclass onCreate runs.
 */
package com.belnevia.msc.activities;

import android.os.Bundle;
import android.widget.EditText;

import com.belnevia.msc.R;

public final class FeedbackActivity_ extends FeedbackActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        edit_input = (EditText) findViewById(R.id.edit_input);
    }
}
