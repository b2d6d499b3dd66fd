/*
 * Second guide step. It reads seven weekday check boxes, and when the title bar's right action
 * fires it stores one free-time entry per checked day in the preference received from
 * GuideOneActivity. It then passes the preference on to GuideThreeActivity and closes.
 */
package com.belnevia.msc.activities.guide;

import android.graphics.Color;
import android.widget.CheckBox;

import com.belnevia.msc.R;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.openapi.parttime.TFreeTime;
import com.belnevia.msc.openapi.parttime.TPtPreference;
import com.belnevia.msc.openapi.type.TM;
import com.belnevia.msc.views.TitleBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewsById;

@EActivity((R.layout.activity_guide_two))
public class GuideTwoActivity extends BaseActivity {

    @Extra
    TPtPreference preference;

    // index in this list is used as the day of the week
    @ViewsById({R.id.cb_monday, R.id.cb_tuesday, R.id.cb_wednesday, R.id.cb_thursday,
            R.id.cb_friday, R.id.cb_saturday, R.id.cb_sunday})
     List<CheckBox> checkBoxList;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setBackgroundColor(Color.parseColor("#8bdde5"));
        titleBar.setMode(5);
        titleBar.setTitleName(R.string.guide_prefer_title);
        titleBar.showRightText();
        titleBar.setRightButtonText(R.string.guide_next);
    }

    @Override
    public void onRightActionChanged() {
        super.onRightActionChanged();

        List<TFreeTime> times = new ArrayList<TFreeTime>();
        // One set holding all three TM values is shared by every entry, so each checked day counts
        // as free in all three periods.
        Set<TM> tms = new HashSet<TM>();
        tms.add(TM.AM);
        tms.add(TM.PM);
        tms.add(TM.EM);
        // The list index becomes the day value. With Monday and Friday checked the entries get
        // days 0 and 4; with none checked the list is empty and is still sent on.
        for (int i = 0; i < checkBoxList.size(); i++) {
            if (checkBoxList.get(i).isChecked()){
                TFreeTime freeTime = new TFreeTime();
                freeTime.setDay(i);
                freeTime.setTms(tms);
                times.add(freeTime);
            }
        }
        preference.setFreeTimes(times);
        GuideThreeActivity_.intent(GuideTwoActivity.this).preference(preference).start();
        // finish removes this step so that going back from the next screen does not return here.
        finish();
    }


}
