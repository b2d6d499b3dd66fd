/*
 * getInstance_ returns a new ParttimeEmployerService_ on every call, never a shared one;
 * construction stores the Context, then runs the empty init_.
 */
package com.belnevia.msc.job.services;

import android.content.Context;

public final class ParttimeEmployerService_ extends ParttimeEmployerService {

    private Context context_;

    private ParttimeEmployerService_(Context context) {
        context_ = context;
        init_();
    }

    public static ParttimeEmployerService_ getInstance_(Context context) {
        return new ParttimeEmployerService_(context);
    }

    private void init_() {

    }

}
