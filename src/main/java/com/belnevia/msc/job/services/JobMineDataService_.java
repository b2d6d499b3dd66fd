/*
 * getInstance_ returns a new JobMineDataService_ on every call, never a shared one; construction
 * stores the Context, then runs the empty init_.
 */
package com.belnevia.msc.job.services;

import android.content.Context;

public final class JobMineDataService_ extends JobMineDataService {

    private Context context_;

    private JobMineDataService_(Context context) {
        context_ = context;
        init_();
    }

    public static JobMineDataService_ getInstance_(Context context) {
        return new JobMineDataService_(context);
    }

    private void init_() {

    }

}
