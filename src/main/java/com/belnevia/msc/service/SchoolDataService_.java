/*
 * Each getInstance_ call creates a new SchoolDataService_ and, in init_, reads two string
 * resources into the inherited locationText and locationTitleRes fields that the location builders
 * place in their title and placeholder rows.
 */
package com.belnevia.msc.service;

import android.content.Context;
import android.content.res.Resources;

import com.belnevia.msc.R;

public final class SchoolDataService_ extends SchoolDataService {
    private Context context_;
    
    private SchoolDataService_(Context context) {
        this.context_ = context;
        init_();
    }
    
    public static SchoolDataService_ getInstance_(Context context) {
        return new SchoolDataService_(context);
    }
    
    private void init_() {
        Resources resources_ = this.context_.getResources();
        locationText = resources_.getString(R.string.checked_school_only);
        locationTitleRes = resources_.getString(R.string.title_location_local);
    }

}
