/*
 * Sticky two-tab header kept in step with a ViewPager: checking a radio button moves the pager to
 * page 0 or 1, and selecting a page checks the matching button. Button clicks are tracked and,
 * while blCheckChange is false, posted on EventBus as the button itself; any tab change through
 * the radio group sets the flag and only resetTabClick clears it. afterViews needs the views
 * bound, and setViewPager must be called before a tab changes, because the check listener uses
 * viewPager directly.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.belnevia.msc.R;
import com.belnevia.msc.listhelper.BaseItemModel;

import de.greenrobot.event.EventBus;

public class ResumeStickyItemView extends BaseItemModel {

    RadioGroup radioGroup;

    RelativeLayout header;

    RadioButton baseBtn;

    RadioButton preBtn;

    public ResumeStickyItemView(Context context) {
        super(context);
    }

    public ResumeStickyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void afterViews() {
        // A RadioButton updates its checked state before its click listener runs, so a click that
        // switches tabs has already set blCheckChange and posts nothing; a post happens only for a
        // click on the already-checked tab after resetTabClick.
        baseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                appTrackService.track("板块详情", "最新");
                if (!blCheckChange) {
                    EventBus.getDefault().post(baseBtn);
                }
            }
        });

        preBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                appTrackService.track("板块详情", "最热");
                if (!blCheckChange) {
                    EventBus.getDefault().post(preBtn);
                }
            }
        });

        // Switching tabs moves the pager to the matching page
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Maps the checked button id to a page index: baseBtn to 0, preBtn to 1; any other
                // id changes neither flag nor page.
                if (id == R.id.baseBtn) {
                    blCheckChange = true;
                    viewPager.setCurrentItem(0);
                } else if (id == R.id.preBtn) {
                    blCheckChange = true;
                    viewPager.setCurrentItem(1);
                }
            }
        });
    }

    /**
     * Clears the flag set by a tab change so the next button click can post its event again.
     */
    public void resetTabClick() {
        blCheckChange = false;
    }

    @Override
    public void bindView() {
    }

    /**
     * Reflects a pager position back onto the buttons; positions other than 0 and 1 leave both
     * unchanged. setChecked fires the group listener, which sets blCheckChange and sets the pager
     * to the page it already shows.
     */
    private void bindCheck(int position) {
        if (position == 0) {
            baseBtn.setChecked(true);
        } else if (position == 1) {
            preBtn.setChecked(true);
        }
    }

    private ViewPager viewPager;

    /**
     * Becomes true on the first tab change and stays true until resetTabClick, blocking the
     * EventBus posts from button clicks.
     */
    boolean blCheckChange = false;

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Replaces any listener already on the pager; outside code that needs page events
        // registers through setOnPageChangeListener here and gets each callback forwarded.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                if (onPageChangeListener != null)
                    onPageChangeListener.onPageScrolled(i, v, i2);
            }

            @Override
            public void onPageSelected(int position) {
                bindCheck(position);
                // Buttons are updated before the outside listener is told, so it sees the header
                // already matching the new page.
                if (onPageChangeListener != null) onPageChangeListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                if (onPageChangeListener != null)
                    onPageChangeListener.onPageScrollStateChanged(i);
            }
        });
    }

    /**
     * Optional outside listener; null means forwarded events are dropped.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener;

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    /**
     * Expects at least two labels: index 0 goes to baseBtn and index 1 to preBtn.
     */
    public void setStickyStrings(String[] strings) {
        baseBtn.setText(strings[0]);
        preBtn.setText(strings[1]);
    }
}
