/*
 * Shows the user's part-time job orders in five swipeable tabs, each a JobMineFragment built with
 * a different type, and reacts to EventBus events posted to it. An Integer event switches tabs. A
 * Long event stores an order id and opens confirm dialog 1, and its positive button acks that
 * order through parttimeService. On success it sends the local refreshOrder broadcast that
 * JobMineFragment listens for to reload. A TPtOrder event opens a menu to call or text the
 * employer. The bus registration lives between onCreate and onDestroy.
 */
package com.belnevia.msc.job;

import com.belnevia.msc.R;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;

import com.google.inject.Inject;
import com.viewpagerindicator.TabPageIndicator;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.listhelper.pager.PagerModelFactory;
import com.belnevia.msc.listhelper.pager.SimplePagerAdapter;
import com.belnevia.msc.openapi.parttime.TParttimeService;
import com.belnevia.msc.openapi.parttime.TPtOrder;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TGender;
import com.belnevia.msc.openapi.type.TPair;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.dialog.MenuDialog;
import com.belnevia.widget.utils.DialogUtil;
import com.belnevia.widget.utils.ProgressUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

public class JobMineActivity extends BaseActivity{
    /**
     * Fragment references are kept as fields so onActivityResult can forward results to them after
     * afterViews has built them.
     */
    private JobMineFragment jobMineAllFragment;
    private JobMineFragment jobMineInterviewFragment;
    private JobMineFragment jobMineTodoFragment;
    private JobMineFragment jobMineClearFragment;
    private JobMineFragment jobMineToEvaluationFragment;

    @ViewById
    TabPageIndicator indicator;
    @ViewById
    ViewPager viewPager;

    @Inject
    TParttimeService.AsyncIface parttimeService;
    @Bean
    LauncherHandler launcherHandler;
    @Inject
    Session session;

    /**
     * Carries the order id from onEvent(Long) to the positive-button handler; it is only read when
     * dialog 1 is confirmed.
     */
    private Long confirmOrderId;

    /**
     * Starting tab; with no extra supplied the int stays 0, selecting the first (interview) tab.
     */
    @Extra()
    int index;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        getTitleBar().setTitleName(R.string.job_mine_title);
    }


    @AfterViews
    void afterViews() {
        PagerModelFactory pagerModelFactory = new PagerModelFactory();
        // Titles from R.array.job_mine_tabs are paired by position with the fragment list, so the
        // array order must follow initFragments' add order.
        pagerModelFactory.addCommonFragment(initFragments(), Arrays.asList(getResources().getStringArray(R.array.job_mine_tabs)));
        SimplePagerAdapter simplePagerAdapter = new SimplePagerAdapter(getSupportFragmentManager(), pagerModelFactory);
        viewPager.setAdapter(simplePagerAdapter);
        indicator.setViewPager(viewPager);
        // A limit of 5 keeps all five pages alive, so switching tabs does not destroy fragments
        // and their loaded lists.
        viewPager.setOffscreenPageLimit(5);
        // ViewPager clamps an index outside 0–4 to the nearest valid page.
        viewPager.setCurrentItem(index);
    }

    private List<Fragment> initFragments() {
        List<Fragment> fragments;
        // Type values 7, 4, 8, 6 and 0 are passed to getPtOrders by each fragment; type 8 also
        // shows the marquee text there.
        jobMineInterviewFragment = JobMineFragment_.builder().type(7).build();
        jobMineTodoFragment = JobMineFragment_.builder().type(4).build();
        jobMineClearFragment = JobMineFragment_.builder().type(8).build();
        jobMineToEvaluationFragment = JobMineFragment_.builder().type(6).build();
        jobMineAllFragment = JobMineFragment_.builder().type(0).build();
        fragments = new ArrayList<Fragment>();
        fragments.add(jobMineInterviewFragment);
        fragments.add(jobMineTodoFragment);
        fragments.add(jobMineClearFragment);
        fragments.add(jobMineToEvaluationFragment);
        fragments.add(jobMineAllFragment);

        return fragments;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        jobMineInterviewFragment.onActivityResult(requestCode, resultCode, data);
        jobMineTodoFragment.onActivityResult(requestCode, resultCode, data);
        jobMineToEvaluationFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration makes the three public onEvent overloads receive Integer, Long and TPtOrder
        // events posted on the default bus.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering keeps the bus from holding and calling a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    // Switches to the requested tab
    public void onEvent(Integer index){
        // The null check covers an Integer event arriving before the views are bound.
        if(viewPager!=null){
            viewPager.setCurrentItem(index);
        }
    }

    public void onEvent(Long orderId){
        confirmOrderId = orderId;

        // Dialog id 1 must match case 1 in onClickDialogPositiveButton, which performs the ack.
        showSncStyleDialog(1, R.string.label_contact_work_before, R.string.tip_ack_job_back, R.string.confirm_common, R.string.cancel);
    }

    public void onEvent(final TPtOrder order){
        DialogUtil.showMenuDialog(this, R.array.contact_employer_menu, new MenuDialog.OnMenuClick() {
            @Override
            public void onMenuClickChanged(MenuDialog dialog, int position) {
                // Positions 0 and 1 follow the order of R.array.contact_employer_menu: 0 phones
                // the contact number, 1 opens an SMS to it.
                if(position == 0){
                    launcherHandler.startTel(JobMineActivity.this, "tel:" + order.getParttime().getContactTel());
                    appTrackService.track("订单列表", "联系商家-打电话", TBiz.PARTTIME, order.getParttime().getId());
                }else if(position == 1){
                    StringBuilder stringBuilder = new StringBuilder();
                    // The prefilled SMS names the user's real name, the gender label from
                    // getGenderString and the posting's title.
                    stringBuilder.append("您好，我是【").append(session.getSession().getUser().getRealName()).append("】,")
                        .append("性别【").append(getGenderString()).append("】，")
                        .append("我在同学帮帮上看到了贵公司的").append(order.getParttime().getContent().getTitle()).append("，")
                        .append("很想应聘该职位，烦请给我这个机会，在帮帮上录用我，多谢。");

                    launcherHandler.startSms(JobMineActivity.this, order.getParttime().getContactTel(), stringBuilder.toString());
                    appTrackService.track("订单列表", "联系商家-发短信", TBiz.PARTTIME, order.getParttime().getId());
                }
            }
        });
    }

    private String getGenderString() {
        // Any gender other than MALE, null included, yields the female label.
        return session.getUser().getGender() == TGender.MALE ? "男" : "女";
    }

    @Override
    protected void onClickDialogPositiveButton(int dialogID) {
        switch (dialogID){
            case 1:{
                // Progress is shown before the async call, and both callbacks hide it again.
                ProgressUtils.showProgress(this);

                parttimeService.ack(confirmOrderId, new com.belnevia.msc.core.client.Callback<TPair>(){
                    @Override
                    public void onComplete(TPair result) {
                        // After hiding progress, success sends the refreshOrder broadcast locally,
                        // and each JobMineFragment reloads its first page on that action.
                        ProgressUtils.hideProgress();
                        // 更新 View
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.belnevia.msc.action.refreshOrder"));
                    }

                    @Override
                    public void onError(AppException ex) {
                        // On failure only the progress is hidden; no refresh is sent, so the lists
                        // keep their current state.
                        super.onError(ex);
                        ProgressUtils.hideProgress();
                    }
                });
                break;
            }
            default:{
                break;
            }
        }
    }

}
