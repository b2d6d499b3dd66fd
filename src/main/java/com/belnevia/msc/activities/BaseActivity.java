/*
 * Base activity that wraps each subclass layout in a shared title-bar-plus-content frame and
 * routes title bar actions to overridable hooks. onCreate builds the main-thread handler, opens
 * the shared preferences, registers a local broadcast receiver and sets up the reverse geocoder;
 * onDestroy undoes these. Push broadcasts become an in-window notice popup that hides itself after
 * four seconds, or that the user can tap to open the message's link. Verify-code broadcasts go to
 * a subclass hook, and an exit broadcast ends the process. Optional network location stores
 * coordinates and a reverse-geocoded address in the preferences, and confirmation dialogs report
 * button clicks through two hooks keyed by an action id.
 */
package com.belnevia.msc.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.inject.Inject;
import com.belnevia.msc.MscApplication;
import com.belnevia.msc.core.beans.PushMsgBean;
import com.belnevia.msc.core.util.AppTrackService;
import com.belnevia.msc.core.util.LogUtil;
import com.belnevia.msc.launcher.LauncherHandler_;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.R;
import com.belnevia.widget.activity.CommonActivity;
import com.belnevia.widget.dialog.CustomDialog;
import com.belnevia.widget.emoji.EmojiConversionUtil;
import com.belnevia.widget.utils.DeviceUtil;
import com.belnevia.widget.views.NoticeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 项目基类activity.需要集中处理的通用功能可以添加到这里，但是需要慎重。
 *  
 */
@SuppressLint("HandlerLeak")
public class BaseActivity extends CommonActivity implements
        AMapLocationListener, TitleBar.OnActionChangedListener {

    /**
     * Opened in onCreate as "DefaultPrefs"; written with the hasUnread flag, the last non-zero
     * coordinates and the reverse-geocoded address.
     */
    protected SharedPreferences defaultPrefs;
    @Inject
    protected AppTrackService appTrackService;

    /**
     * Set by initTitleBar on every setContentView call; null before the first one.
     */
    protected TitleBar mTitleBar;
    private MsgReceiver noticeReceiver;

    /**
     * Opens the link carried by a push message when its popup is tapped.
     */
    private LauncherHandler_ launcherHandler;
    private GeocodeSearch search;

    /**
     * Receives what == 1 messages posted by handlePushReceive; pending messages are dropped in
     * onDestroy.
     */
    private Handler handler;
    /**
     * Holds at most the one pending auto-dismiss task for the latest popup.
     */
    private Timer timer;

    /**
     * Non-null only between requestLocation and stopLocation.
     */
    private LocationManagerProxy mLocationManagerProxy;
    /**
     * 窗口的内容根布局（android.R.id.content），自定义的标题栏+内容区域布局添加到其中
     */
    private ViewGroup mDecor;

    /**
     * 自定义布局中的内容区域，界面内容添加到其中
     */
    private ViewGroup mContentParent;

    /** 用于发布通用提示框popup */
    protected Dialog mDialog;


    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created on the UI thread in onCreate, so it uses the main looper and showPopWindow runs
        // on the UI thread.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 1){
                    PushMsgBean bean = ((PushMsgBean)msg.obj);
                    showPopWindow(bean.getAlert(), bean.getUrl());
                }
            };
        };

        // Mode 0 is MODE_PRIVATE.
        defaultPrefs = getSharedPreferences("DefaultPrefs", 0);
        noticeReceiver = new MsgReceiver();

        // Screen size and item image size are recomputed on every activity creation.
        initScreenParams();

        launcherHandler = LauncherHandler_.getInstance_(BaseActivity.this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.belnevia.msc.action.push");
        intentFilter.addAction("com.belnevia.msc.action.verify.code");
        intentFilter.addAction("com.belnevia.msc.action.exit");
        // Registered in onCreate and removed in onDestroy, so the receiver stays active while the
        // activity is paused or stopped.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                noticeReceiver, intentFilter);

        search = new GeocodeSearch(this);
        search.setOnGeocodeSearchListener(resultListener);
    }


    /**
     * 开始获取位置信息
     */
    protected void requestLocation() {
        // 初始化定位，只采用网络定位
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        // Fixes arrive through onLocationChanged(AMapLocation) and then handleLocation.
        mLocationManagerProxy.requestLocationData(
                LocationProviderProxy.AMapNetwork, -1, 15, this);
        // disable gps positioning
        mLocationManagerProxy.setGpsEnable(false);
    }

    /**
     * 停止获取位置信息
     */
    protected void stopLocation() {
        // 停止定位
        if (mLocationManagerProxy != null) {
            // Calling stop twice is harmless: the null check makes the second call do nothing.
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destory();
        }
        mLocationManagerProxy = null;
    }

    /**
     * 设置屏幕的宽度与高度以及Item默认的宽与高
     */
    private void initScreenParams() {
        MscApplication.getInstance().screenHeight = DeviceUtil
                .getScreenHeight(this);
        MscApplication.getInstance().screenWidth = DeviceUtil
                .getScreenWidth(this);

        // Three images per row after two outer margins and four paddings: width 1080 with margin
        // 30 and padding 15 gives (1080 - 60 - 60) / 3 = 320, and the height 320 * 160 / 190 = 269
        // by integer division.
        MscApplication.getInstance().BEST_ITEM_DEFAULT_IMAGE_WIDTH = (MscApplication
                .getInstance().screenWidth
                - (getResources().getDimensionPixelSize(R.dimen.standard_margin) * 2) - (getResources()
                .getDimensionPixelSize(R.dimen.padding_normal) * 4)) / 3;
        // 宽高：190:160
        MscApplication.getInstance().BEST_ITEM_DEFAULT_IMAGE_HEIGHT = MscApplication
                .getInstance().BEST_ITEM_DEFAULT_IMAGE_WIDTH * 160 / 190;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Activity is only tracked when the whole app has left the foreground, not when moving
        // between screens.
        if (!MscApplication.getInstance().isAppForeground()) {
            track();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer first stops a late auto-dismiss task from running after the
        // activity is gone.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        // Removes a popup message that has been posted but not yet handled, so showPopWindow
        // cannot run on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        dismiss();
        dismissSncStyleDialog();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                noticeReceiver);
        super.onDestroy();
    }

    /*
     * This method will instantiate the content of layoutResID and place it inside the content frame.
     */
    @Override
    public void setContentView(int layoutResID) {
        // The first call builds the frame; later calls empty the content area so layouts do not
        // stack up.
        if (mContentParent == null) {
            installDecor();
        } else {
            mContentParent.removeAllViews();
        }
        getLayoutInflater().inflate(layoutResID, mContentParent);

        // Sends the content-changed notice that the platform's own setContentView would send.
        final Window.Callback cb = getWindow().getCallback();
        if (cb != null) {
            cb.onContentChanged();
        }

        // The title bar is searched for in the outer content frame, which now holds the inflated
        // title bar layout.
        initTitleBar(mDecor);
    }

    /**
     * 将内容添加到自定义布局的内容区域中，然后调用initTitleBar设置自定义的标题栏
     * 
     * @param view
     *            The desired content to display.
     * @param params
     *            Layout parameters for the view.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Unlike the resource-id version, this adds to the content area without removing earlier
        // views.
        if (mContentParent == null) {
            installDecor();
        }
        mContentParent.addView(view, params);
        initTitleBar(mDecor);
    }

    /**
     * 需要在子类中重新指定界面布局以及对标题栏进行修改时,请复写该方法.
     * 当然也可以复写setContentView方法,在调用super方法后设置要显示的ContentView(先于父类方法调用),以及对标题栏进行修改.
     * 但该方法最好只做一个功能.
     */
    @Override
    public void setContentView(View view) {
        if (mContentParent == null) {
            installDecor();
        }
        mContentParent.addView(view);
        initTitleBar(mDecor);
    }

    /**
     * 1.mDecor = getWindow().getDecorView().findViewById(android.R.id.content);
     * 2.先将mDecor中已有的子元素保存起来，再调用generateLayout生成自定义的标题栏+内容区域布局，
     *   并把保存的子元素加入到返回的内容区域mContentParent中
     */
    protected void installDecor() {
        if (mDecor == null) {
            mDecor = (ViewGroup) getWindow().getDecorView().findViewById(
                    android.R.id.content);
        }
        if (mContentParent == null) {
            List<View> savedChildren = null;
            // Index 0 is always taken because each removal shifts the rest down; the count is read
            // once, before the loop.
            if (mDecor.getChildCount() > 0) {
                savedChildren = new ArrayList<View>(1);
                int childCount = mDecor.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View child = mDecor.getChildAt(0);
                    mDecor.removeView(child);
                    savedChildren.add(child);
                }
            }

            // Views that were already in the frame are moved into the new content area so they are
            // not lost.
            mContentParent = generateLayout();

            if (savedChildren != null) {
                for (View child : savedChildren) {
                    mContentParent.addView(child);
                }
            }
        }
    }

    protected final void initTitleBar() {
        // Does nothing until a content view has been set, because mDecor is still null.
        if (mDecor != null) {
            initTitleBar(mDecor);
        }
    }

    private ViewGroup generateLayout() {
        int layoutResId = R.layout.activity_titlebar_content;
        final View newDecor = getLayoutInflater().inflate(layoutResId, null);
        // Fills the original content frame with the title bar plus content layout.
        mDecor.addView(newDecor, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        ViewGroup contentParent = (ViewGroup) mDecor.findViewById(R.id.ll_content_container);
        if (contentParent == null) {
            // Every layout used here must contain ll_content_container, otherwise the activity
            // fails at this point.
            throw new RuntimeException("Couldn't find content container view");
        }

        // The id is moved from the outer frame to the inner container, so later lookups by
        // android.R.id.content find the area below the title bar.
        mDecor.setId(View.NO_ID);
        contentParent.setId(android.R.id.content);

        return contentParent;
    }

    private void initTitleBar(View decor) {
        // The wrapper layout must hold a TitleBar with id tb_layout_title_bar for this cast to
        // work.
        TitleBar titleBar = (TitleBar) decor.findViewById(R.id.tb_layout_title_bar);
        initTitleBar(titleBar);
    }

    /**
     * 子类需要增加其他的Title bar操作，请复写该方法，记得调用super.initTitleBar(titleBar);
     * @param titleBar
     */
    protected void initTitleBar(TitleBar titleBar) {
        // Subclass overrides must call super so that mTitleBar is set and this activity receives
        // the title bar actions.
        mTitleBar = titleBar;
        titleBar.setOnActionChangedListener(this);
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    @Override
    public void onLeftActionChanged() {
        onBackPressed();
    }

    @Override
    public void onRightActionChanged() {
    }

    /**
     * 显示sncStyle的提示框
     * 
     * @param whichAction
     *            action的标识
     * @param title
     *            提示标题
     * @param message
     *            提示信息
     * @param leftButtonTextRes
     *            左按钮文字资源
     * @param rightButtonTextRes
     *            右按钮文字资源
     */
    protected void showSncStyleDialog(final int whichAction, String title,
                                      String message, int leftButtonTextRes, int rightButtonTextRes) {
        // Nothing is shown once the activity is finishing.
        if (!isFinishing()) { //检查activity是否被回收
            mDialog = new CustomDialog.Builder(BaseActivity.this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(leftButtonTextRes,
                    new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                        int which) {
                    // The dialog is closed before the hook runs, so the hook can open a new dialog
                    // that mDialog then holds.
                    dismissSncStyleDialog();
                    onClickDialogPositiveButton(whichAction);
                }
            })
            .setNegativeButton(rightButtonTextRes,
                    new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                        int which) {
                    dismissSncStyleDialog();
                    onClickDialogNegativeButton(whichAction);
                }
            }).create();
            mDialog.show();
        }
    }

    protected void showSncStyleDialog(final int whichAction, int title,
                                      int message, int leftButtonTextRes, int rightButtonTextRes) {
        showSncStyleDialog(whichAction, getText(title).toString(),
                getResources().getString(message), leftButtonTextRes,
                rightButtonTextRes);
    }

    protected void showSncStyleDialog(final int whichAction, int message,
                                      int leftButtonTextRes, int rightButtonTextRes) {
        // These overloads pass a null title.
        showSncStyleDialog(whichAction, null, getResources()
                .getString(message), leftButtonTextRes, rightButtonTextRes);
    }

    protected void showSncStyleDialog(final int whichAction, String message,
                                      int leftButtonTextRes, int rightButtonTextRes) {
        showSncStyleDialog(whichAction, null, message, leftButtonTextRes,
                rightButtonTextRes);
    }

    protected void onClickDialogPositiveButton(int whichAction) {
    }

    protected void onClickDialogNegativeButton(int whichAction) {
    }

    /**
     * 取消弹出的提示框
     */
    protected void dismissSncStyleDialog() {
        // Any exception from dismiss is printed and swallowed.
        try {
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showPopWindow(String msg, final String uri) {
        // The previous timer and popup are cleared first, so only the latest message shows, with a
        // fresh four-second lifetime.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        dismiss();

        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is used as the status bar height to place the popup.
        int statusBarHeight = frame.top;

        // NoticeView is a single instance tied to the application context, so its one popup is
        // reused across activities.
        NoticeView.getInstance(getApplicationContext()).show(getWindow().getDecorView(), statusBarHeight);

        View view = NoticeView.getInstance(getApplicationContext()).getView();

        TextView title = (TextView) view.findViewById(R.id.notice_text);
        RelativeLayout layout = (RelativeLayout) view
                .findViewById(R.id.notice_layout);
        ImageButton imageButton = (ImageButton) view
                .findViewById(R.id.exit_button);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the body closes the popup and opens the message's link.
                dismiss();
                launcherHandler.start(BaseActivity.this, uri);
            }
        });

        // Emoji codes are drawn at the text's own size.
        title.setText(EmojiConversionUtil.getInstace(getApplicationContext())
                .getExpressionString(msg, (int) title.getTextSize()));

        timer = new Timer();
        // The task runs on the timer's thread; dismiss moves the actual hiding onto the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dismiss();
            }
        }, 4000);
    }

    private void dismiss() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The popup is hidden only if it is showing, so repeated dismiss calls do nothing.
                if (NoticeView.getInstance(getApplicationContext())
                        .getPopupWindow().isShowing())
                    NoticeView.getInstance(getApplicationContext()).dismiss();
            }
        });
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        handleLocation(amapLocation);
    }

    protected void handleLocation(AMapLocation amapLocation) {
        // 定位成功回调信息，设置相关消息
        if (amapLocation != null
                && amapLocation.getAMapException().getErrorCode() == 0) {
            // Degrees are scaled by 1E6 and truncated, e.g. 116.397128 becomes 116397128.
            int longtitude = (int) (amapLocation.getLongitude() * 1E6);
            int latitude = (int) (amapLocation.getLatitude() * 1E6);

            MscApplication.getInstance().mLatutude = latitude;
            MscApplication.getInstance().mLongitude = longtitude;

            // A zero value is not saved, so the last non-zero value stays in the preferences.
            if (latitude != 0)
                defaultPrefs.edit().putInt("latitude", latitude).commit();
            if (longtitude != 0)
                defaultPrefs.edit().putInt("longitude", longtitude).commit();

            // The address lookup runs asynchronously; its result arrives in resultListener.
            RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()), 1000, GeocodeSearch.AMAP);
            search.getFromLocationAsyn(query);

            // Sent after the app fields and preferences are updated, so receivers read the new
            // values.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.belnevia.msc.action.locationReceived"));
        }
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Push broadcasts carry a serialized PushMsgBean under "message"; its URL's path
            // segments are passed to handlePushReceive.
            if (intent.getAction().equals("com.belnevia.msc.action.push")) {
                PushMsgBean msg = (PushMsgBean) intent
                        .getSerializableExtra("message");
                List<String> params = Uri.parse(msg.getUrl())
                        .getPathSegments();
                // Service values below 8 set the hasUnread flag; apply writes it in the
                // background.
                if (msg.getService() < 8){
                    defaultPrefs.edit().putBoolean("hasUnread", true).apply();
                }

                handlePushReceive(intent, msg, params);
            } else if (intent.getAction().equals("com.belnevia.msc.action.verify.code")){
                String code = intent.getStringExtra("verify_code");
                handleVerifyCode(code);
            } else if (intent.getAction().equals("com.belnevia.msc.action.exit")) {
                // Any BaseActivity still registered acts on this, so the first one to receive it
                // finishes itself and ends the process.
                BaseActivity.this.finish();
                Process.killProcess(Process.myPid() );
                System.exit(0);
            }
        }
    }

    protected void handleVerifyCode(String code){

    }

    protected void handlePushReceive(Intent intent, PushMsgBean msg, List<String> paramsForObject){
        // Service values 2, 3 and 7 show no popup; every other value is posted to the handler with
        // a 100 ms delay, and the handler calls showPopWindow.
        switch (msg.getService()){
            case 2:
            case 3:
            case 7:
                break;
            default:
                Message msgTmp = new Message();
                msgTmp.what = 1;
                msgTmp.obj = msg;
                handler.sendMessageDelayed(msgTmp, 100);
        }
    }

    @Override
    public void onLeftToggleDomainAction() {
    }

    @Override
    public void onRightSecondryAction() {
    }

    @Override
    public void onTitleSearchAction() {
    }

    /**
     * 记录应用活动（统计应用活跃度）
     */
    public void track() {
        LogUtil.d("Msc", "退后台，统计");
        appTrackService.trackImmediately();
    }

    /**
     * The formatted address is saved only when the result object is non-null.
     */
    GeocodeSearch.OnGeocodeSearchListener resultListener = new GeocodeSearch.OnGeocodeSearchListener() {
        @Override
        public void onRegeocodeSearched(RegeocodeResult reverseGeoCodeResult, int rCode) {
            Log.d("cj", reverseGeoCodeResult != null ? reverseGeoCodeResult.getRegeocodeAddress().getFormatAddress() : "null");
            if (reverseGeoCodeResult != null)
                defaultPrefs.edit().putString("address", reverseGeoCodeResult.getRegeocodeAddress().getFormatAddress()).commit();
        }

        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

        }
    };


    /**
     * 过滤异常,如果没有异常代表执行成功
     * @param e
     * @return true 代表执行成功;false 代表执行失败
     */
    protected boolean filterException(Exception e){
        // Returns true for null and false otherwise, after printing the stack trace.
        boolean result = true;
        if (e != null){
            e.printStackTrace();
            result = false;
        }
        return result;
    }

}
