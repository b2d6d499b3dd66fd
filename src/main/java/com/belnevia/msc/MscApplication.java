/*
 * Sets up the process-wide application object: on creation it configures the image loader, sound
 * playback, analytics and the instant-messaging SDK with its message and conversation handlers. It
 * also sits in the exception handler chain and turns each AppException code into a toast, the
 * login screen, a dialog, an analytics event or a launched URI. A lifecycle callback follows
 * foreground and background state through the running task list. It starts the heartbeat on the
 * first resume after going to the background and stops it once the app no longer owns the top
 * task. Preferences hold the group chat client id that selects the IM client.
 */
package com.belnevia.msc;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.WindowManager;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.google.inject.Inject;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.stat.StatService;
import com.belnevia.msc.activities.LoginActivity_;
import com.belnevia.msc.core.BaseMscApp;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.core.ex.ExceptionHandler;
import com.belnevia.msc.core.ex.ExceptionHandlerChain;
import com.belnevia.msc.core.util.CommonUtil;
import com.belnevia.msc.core.util.LogUtil;
import com.belnevia.msc.groupchat.ConversationEventHandler;
import com.belnevia.msc.groupchat.MessageHandler;
import com.belnevia.msc.heartbeat.HeartBeatUtil;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.preferenceshelper.DefaultPrefs_;
import com.belnevia.msc.preferenceshelper.UserPrefs_;
import com.belnevia.msc.push.SoundEventController;
import com.belnevia.widget.dialog.UpdaterDialog;
import com.belnevia.widget.html.Html;
import com.belnevia.widget.utils.DialogUtil;
import com.belnevia.widget.utils.EnviromentUtils;
import com.belnevia.widget.utils.ToastUtils;

import java.io.File;
import java.util.List;
import java.util.Properties;

public class MscApplication extends BaseMscApp implements ExceptionHandler<Exception> {

    /**
     * userPrefs, defaultPrefs and vibrator are not assigned in this class; MscApplication_ fills
     * them in before calling onCreate.
     */
    UserPrefs_ userPrefs;

    DefaultPrefs_ defaultPrefs;

    public int BEST_ITEM_DEFAULT_IMAGE_HEIGHT;
    public int BEST_ITEM_DEFAULT_IMAGE_WIDTH;
    public int screenWidth;
    public int screenHeight;
	
	public int mLongitude;
	public int mLatutude;

    Vibrator vibrator;

    @Inject
    Session session;

    /**
     * Starts true so the very first resumed activity counts as coming to the foreground and starts
     * the heartbeat; only the lifecycle callback below changes it.
     */
    private boolean isAppBackground = true;
    /**
     * Time in milliseconds of the last network-disconnected toast, used to limit that toast to one
     * per second; it is zero until the first one is shown.
     */
    private long timeNetErrorToast;
    private SoundEventController<Integer> mSoundEventController;
    /**
     * Set in attachBaseContext and again in onCreate; MscApplication_ keeps a separate static
     * instance of its own.
     */
    private static MscApplication app;
    private MessageHandler messageHandler;

    /** Receivers declared in the manifest may be made before onCreate, and they use getInstance(). */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        app = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        screenHeight = 0;
        screenWidth = 0;

        app = MscApplication.this;
        
        initImageLoader();// 初始化图片异步加载
        
        Html.setContext(getApplicationContext());
        initMediaSound(); // 初始化音效播放组件
        AVAnalytics.setAppChannel(CommonUtil.getChannel(this));
        // The SDK is initialised with the key pair from string resources before the message
        // manager gets its handlers below.
        AVOSCloud.initialize(this, getString(R.string.leancloud_key),getString(R.string.leancloud_secretkey));
		AVAnalytics.enableCrashReport(this, true);
		// Kept in a field so rebindMessageHandlerSession can later hand a new session to this same
		// registered handler.
		messageHandler = new MessageHandler(this);

		AVIMMessageManager.registerMessageHandler(AVIMTypedMessage.class, messageHandler);
        AVIMMessageManager.setConversationEventHandler(new ConversationEventHandler());
        Log.d("ylm","====================\napp create\n=======================");
    }

	/**
	 * Rebinds the already registered handler, so no new registration with AVIMMessageManager is
	 * needed when the session changes.
	 */
	public void rebindMessageHandlerSession(Session session) {
		messageHandler.bindSession(session);
	}

    /**
     * Builds a File for the internal photo saved path of this package; the directory is not
     * created here.
     */
    public File getAudioDir(){
        return new File(EnviromentUtils.getInternalPhotoSavedPath(getPackageName()));
    }
    
    /**
	 * 初始化媒体提示音事件控制器
	 */
	private void initMediaSound() {
		// The controller is keyed by Integer; the msg_receive raw resource is registered under its
		// own resource id, so playSound(R.raw.msg_receive) plays it.
		mSoundEventController = new SoundEventController<Integer>(
				getApplicationContext());
		mSoundEventController.addSoundEvent(R.raw.msg_receive,
				R.raw.msg_receive);
	}
	
	/**
	 * 初始化图片异步加载相关配置
	 */
	private void initImageLoader() {
    	// option
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)//启用内存缓存
				.delayBeforeLoading(0)
				.cacheOnDisc(true)//启用硬盘缓存
				.build();

		// 获取 imageloader 缓存目录
		File cacheDir = StorageUtils.getCacheDirectory(this);

		// 创建 imageloader 配置对象
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.defaultDisplayImageOptions(options)
				.memoryCache(new FIFOLimitedMemoryCache(2097152))
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheSize(2097152).memoryCacheSizePercentage(13)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.discCacheSize(50 * 1024 * 1024).discCacheFileCount(100)
				.threadPoolSize(8)
				.build();
		// Installs the config into the singleton ImageLoader: default options cache in memory and
		// on disc, a FIFO memory cache capped at 2097152 bytes (2 MB), an unlimited disc cache in
		// the app cache directory and eight loader threads.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 播放提示音
	 * 
	 * @param soundId
	 *            声音资源ID
	 */
	public void playSound(int soundId) {
		// Plays only ids registered in initMediaSound, where R.raw.msg_receive is the only one
		// added.
		mSoundEventController.publicPlaySound(soundId);
	}
	
	public static MscApplication getInstance() {
		return app;
	}

    @Override
    protected ExceptionHandlerChain initExceptionHandlerChain(ExceptionHandlerChain handlerChain) {
        // Added at the tail of the chain, and accept returns true for every exception.
        handlerChain.addLast(this);
        return handlerChain;
    }

	@Override
	public boolean accept(Exception ex) {
		return true;
	}

	/**
	 * An AppException goes to processExceptionCode and the method returns false; any other
	 * exception only has its stack trace printed and the method returns true; retryHandler is not
	 * used.
	 */
	@Override
	public boolean handle(Exception ex, Runnable retryHandler) {
        if (ex instanceof AppException) {
            final AppException appException = (AppException) ex;
            processExceptionCode(appException);
            return false;
        }

        ex.printStackTrace();
        return true;
	}

    /**
     * Maps one error code to one user-facing reaction after logging it; MscApplication_ overrides
     * this to post the body onto the main looper.
     */
    void processExceptionCode(AppException appException){

        appException.printStackTrace();

        LogUtil.v("Msc", "code:" + appException.getCode() + " message:" + appException.getLocalizedMessage());

        switch (appException.getCode()){
            // Both codes open the login screen; NEW_TASK is needed to start an activity from the
            // application context, and CLEAR_TOP with SINGLE_TOP reuses an existing login activity
            // instead of stacking another.
            case 202:
            case 203:
                LoginActivity_.intent(MscApplication.this).flags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
                break;
            case 1:
            case 2:
                ToastUtils.show(getApplicationContext(),R.string.error_server_busy);
                break;
            case 52:
                ToastUtils.show(getApplicationContext(),R.string.error_request_too_frequent);
                break;
            case 53:
                ToastUtils.show(getApplicationContext(),R.string.error_verify_code_wrong);
                break;
            case 61:
                ToastUtils.show(getApplicationContext(),R.string.error_no_permission);
                break;
            case 201:
                ToastUtils.show(getApplicationContext(),R.string.error_login_failed);
                break;
            case 204:
                ToastUtils.show(getApplicationContext(),R.string.error_account_not_found);
                break;
            case 205:
                ToastUtils.show(getApplicationContext(),R.string.error_phone_registered);
                break;
            case 207:
                ToastUtils.show(getApplicationContext(),R.string.error_account_disabled);
                break;
            case 208:
                ToastUtils.show(getApplicationContext(),R.string.error_nickname_used);
                break;
            case 209:
                ToastUtils.show(getApplicationContext(),R.string.error_password_wrong);
                break;
            case 210:
                ToastUtils.show(getApplicationContext(),R.string.error_code_expired);
                break;
            case 213:
                ToastUtils.show(getApplicationContext(),R.string.error_phone_invalid);
                break;
            case 214:
                ToastUtils.show(getApplicationContext(),R.string.error_account_bound);
                break;
            case 215:
                ToastUtils.show(getApplicationContext(),R.string.error_operation_failed);
                break;
            // These codes get no feedback beyond the stack trace and log line above.
            case 110:
            case 111:
            case 211:
            case 212:
            case 223:
            case 246:
            case 258:
            case 270:
                break;
            case -2:
                 long timeNow = System.currentTimeMillis();
                    // Throttles the toast to one per 1000 ms, e.g. errors at 5000, 5600 and 6100
                    // ms show toasts at 5000 and 6100 only, since 5600 − 5000 = 600 is under the
                    // limit.
                    if(timeNow - timeNetErrorToast >= 1000){
                    timeNetErrorToast = timeNow;
                    ToastUtils.show(getApplicationContext(),R.string.netIsDisconnect);
                }
                break;

            case 81:
                // The dialog is built on the application context with the exception message as its
                // body; without an activity window token it is given the system alert window type
                // so it can be shown.
                UpdaterDialog updaterDialog = DialogUtil.createUpdaterDialog(MscApplication.this, "提示",
                        appException.getMessage(), "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                updaterDialog.setCancelable(true);
                updaterDialog.setPositiveButtonBackground(R.drawable.tipdialog_sure_bg);
                updaterDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                updaterDialog.show();
                break;
            case -1:

                // Records the cause's message and class name as a client_ex custom event, using
                // the string "null" for any part that is missing; nothing is shown to the user.
                Properties err = new Properties();
                err.setProperty("event", "客户端内部异常");
                if(appException.getCause() != null && appException.getCause().getMessage() != null) {
                    err.setProperty("message", appException.getCause().getMessage());
                } else {
                    err.setProperty("message", "null");
                }
                err.setProperty("class name", appException.getCause() != null
                        ? appException.getCause().getClass().getName() : "null");

                StatService.trackCustomKVEvent(this, "client_ex", err);

                break;
            case 82:
                // The exception message carries a URI; it is trimmed and passed to LauncherHandler
                // with NEW_TASK because there is no activity context, so the message must be
                // non-null.
                Uri uri = Uri.parse(appException.getMessage().trim());
                LauncherHandler launcherHandler = new LauncherHandler();
                launcherHandler.start(this,uri,null,"",Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            default:
                // Any other code shows the exception's localized message as the toast text.
                LogUtil.v("Msc", "unhandle excpetion.");
                ToastUtils.show(getApplicationContext(),appException.getLocalizedMessage());
        }
    }

    @Override
    protected List<ActivityLifecycleCallbacks> initActivityLifecycleCallbacks(List<ActivityLifecycleCallbacks> callbackses) {
        // Only resume, pause and destroy do work; the other callbacks are empty.
        callbackses.add(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

                AVAnalytics.onResume(activity);

                // Only the first resume after a background transition starts the heartbeat, so
                // moving between this app's activities does not restart it.
                if (isAppBackground) {
                    isAppBackground = false;
                    HeartBeatUtil.getInstance().startHeartBeat(app, 3);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

                AVAnalytics.onPause(activity);

                // Checked against the top running task, not a count of started activities; the app
                // is marked background only when that task's top activity belongs to another
                // package.
                if (!isAppForeground()) {
                    isAppBackground = true;
                    HeartBeatUtil.getInstance().stopHeartBeat(app);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Sets the isKilled preference when an activity is destroyed while another package
                // is on top; nothing in this class clears it.
                if (!isAppForeground()) {
                    defaultPrefs.isKilled().put(true);
                }
            }
        });
        return callbackses;
    }

    /**
     * 判断app是否处于前台
     * @return 是否处于前台
     */
    public boolean isAppForeground() {
        // Inspects only the single most recent task and returns false when the list is null or
        // empty.
        ActivityManager am = (ActivityManager)
                getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && !list.isEmpty()) {
            ComponentName cn = list.get(0).topActivity;
            if (cn.getPackageName().equals(getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取群聊会话 ID
     */
    public String getClientIdFromPre(){
        // The id stored here decides which AVIMClient getIMClient returns.
        return userPrefs.groupClientId().get();
    }

    /**
     * 保存到群聊会话 ID
     * @param clinetId
     */
    public void setClientIdToPre(String clinetId){
        userPrefs.groupClientId().put(clinetId);
    }

    /**
     * 获取 imclient 对象
     */
    public AVIMClient getIMClient() {
    	// The client is looked up on each call, so saving a new id through setClientIdToPre
    	// changes which client comes back.
    	return AVIMClient.getInstance(getClientIdFromPre());
    }

    //session 辅助功能
    public boolean isMe(Long mscIMId) {

        // Delegates to the injected Session, which decides whether the id belongs to the current
        // user.
        return session.isMe(mscIMId);
    }
}
