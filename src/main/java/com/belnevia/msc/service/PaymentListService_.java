/*
 * Creates a new PaymentListService_ per call and copies its context into the inherited context
 * field, which is what lets getTip load its string.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class PaymentListService_ extends PaymentListService {
    private Context context_;

    private PaymentListService_(Context context) {
        context_ = context;
        init_();
    }

    public static PaymentListService_ getInstance_(Context context) {
        return new PaymentListService_(context);
    }

    private void init_() {
        context = context_;
    }
}
