package com.belnevia.msc.core;

import com.belnevia.msc.views.TitleBar;

public final class Constants {

    /** The board where part-timers talk about their jobs (msc://board/1). */
    public static final long PARTTIME_BOARD_ID = 1L;

    /** Request code of the picker that returns a school together with its department ("college"). */
    public static final int TAREQUEST_CHOOSE_SCHOOL_COLLEGE = TitleBar.REQUEST_CODE_CHOOSE_SCHOOL;

    private Constants() {
    }
}
