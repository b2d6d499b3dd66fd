package com.belnevia.msc.activities;

public final class Constant {

    public static final class Action {
        /** Sent locally by BaseActivity once a location fix has been stored. */
        public static final String ACTION_LOCATION_NEEDSAV = "com.belnevia.msc.action.locationReceived";
    }
}
