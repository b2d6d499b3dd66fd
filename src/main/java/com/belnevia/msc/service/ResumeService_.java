/*
 * Each getInstance_ call builds a new ResumeService_ and copies its context into the inherited
 * context field that getWrapperList reads.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class ResumeService_ extends ResumeService {
    private Context context_;
    
    private ResumeService_(Context context) {
        this.context_ = context;
        init_();
    }
    
    public static ResumeService_ getInstance_(Context context) {
        return new ResumeService_(context);
    }
    
    private void init_() {
        context = context_;
    }

}
