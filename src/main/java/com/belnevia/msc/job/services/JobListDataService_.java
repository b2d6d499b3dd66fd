/*
 * getInstance_ returns a new JobListDataService_ on every call, never a shared one; construction
 * stores the Context, then runs the empty init_.
 */
package com.belnevia.msc.job.services;

import android.content.Context;

public final class JobListDataService_ extends JobListDataService {

    private Context context_;

    private JobListDataService_(Context context) {
        context_ = context;
        init_();
    }

    public static JobListDataService_ getInstance_(Context context) {
        return new JobListDataService_(context);
    }

    private void init_() {

    }

}
