package com.belnevia.msc.utils;

public final class ActionUtil {

    /** Broadcast when the server confirmed a work check-in (sign-in) of an order. */
    public static final String ACTION_CHECK_ORDER_RECEIVED = "com.belnevia.msc.action.check_order_received";

    private ActionUtil() {
    }
}
