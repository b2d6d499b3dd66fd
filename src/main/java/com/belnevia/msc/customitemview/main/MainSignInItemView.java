/*
 * Shows today's check orders as swipeable pages with a position counter. bindView hides the block
 * when there are no orders. Otherwise it builds a pager adapter from the service and updates the
 * counter text as pages are selected. When the model content is null it does nothing, so the block
 * keeps its earlier visibility.
 */
package com.belnevia.msc.customitemview.main;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.adapter.SimplePagerAdapter;
import com.belnevia.msc.job.services.JobListDataService;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.parttime.TPtMyStat;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EViewGroup(R.layout.activity_main_contentsign_itemv)
public class MainSignInItemView extends BaseItemModel<TPtMyStat> {
    @ViewById
    LinearLayout linearLayout;
    @ViewById
    TextView textView;
    @ViewById
    ViewPager viewPager;

    @Bean
    JobListDataService service;

    @StringRes(R.string.str_today_work)
    String strTodayWork;

    private SimplePagerAdapter simplePagerAdapter;

    public MainSignInItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        // Null content leaves every view in its earlier state, including the block's visibility.
        if (model.getContent() != null) {
            if (model.getContent().getCheckOrders() != null
                    && model.getContent().getCheckOrders().size() > 0) {
                linearLayout.setVisibility(View.VISIBLE);
                // Each bind creates a new adapter and a new page listener, replacing the previous
                // ones.
                simplePagerAdapter = new SimplePagerAdapter(getContext(),
                        service.getSignInPager(model.getContent()), service.getModelFactory());
                viewPager.setAdapter(simplePagerAdapter);
                // The pager list is requested from the service a second time only to count it;
                // total is final so the listener can capture it.
                final int total = service.getSignInPager(model.getContent()).size();
                // The counter starts at page 1: with 3 pages the text reads the label plus " 1/3".
                textView.setText(strTodayWork + " 1/" + total);
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int i, float v, int i1) {

                        }

                        @Override
                        public void onPageSelected(int i) {
                            // The page index is zero-based, so selecting index 2 of 3 pages shows
                            // " 3/3".
                            textView.setText(strTodayWork + " " + (i + 1) + "/" + total);
                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {

                        }
                    }
                );
            } else {
                linearLayout.setVisibility(View.GONE);
            }
        }
    }
}
