/*
 * Runs a one-to-one chat screen: it resolves the chat partner from the launching URI or an intent
 * extra, pages older and newer messages from the message service into a list adapter, and sends
 * text, image and recorded audio messages. Outgoing messages are appended to the list at once with
 * status 1 and kept in a waiting list while uploads and sends run; the callbacks then move them to
 * a sent list with status 0 or mark them with status 2. Input switches among text, emoji and
 * press-to-talk audio through the InputState field, and a public-account menu grid can take the
 * place of the input bar. A Recorder reports state changes that drive the countdown timer, audio
 * sending and playback reset, while EventBus events from list items drive retry, copy, delete,
 * image viewing and audio playback.
 */
package com.belnevia.msc.activities;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.belnevia.msc.MscApplication;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.imagebrowser.GalleryActivity_;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.beans.PushMsgBean;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.core.util.LogUtil;
import com.belnevia.msc.core.util.MD5Utility;
import com.belnevia.msc.customitemview.message.OptionView;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.launcher.MscUriMatch;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.app.TAppService;
import com.belnevia.msc.openapi.app.TItem;
import com.belnevia.msc.openapi.app.TMenu;
import com.belnevia.msc.openapi.msg.TMsg;
import com.belnevia.msc.openapi.msg.TMsgPage;
import com.belnevia.msc.openapi.msg.TMsgService;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TContent;
import com.belnevia.msc.openapi.type.TFile;
import com.belnevia.msc.openapi.type.TFileType;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.openapi.user.TInterestService;
import com.belnevia.msc.openapi.user.TRelationAction;
import com.belnevia.msc.openapi.user.TRelationService;
import com.belnevia.msc.openapi.user.TUserService;
import com.belnevia.msc.service.ChatMenuListDataService;
import com.belnevia.msc.service.ChatQueueService;
import com.belnevia.msc.service.ChatService;
import com.belnevia.msc.service.ImageUploadService;
import com.belnevia.msc.soundrecorder.Recorder;
import com.belnevia.msc.soundrecorder.RemainingTimeCalculator;
import com.belnevia.msc.utils.CacheManager;
import com.belnevia.msc.utils.DataParsingAdapter;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.msc.views.AutoLoadListView;
import com.belnevia.msc.views.ChatEditText;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.msc.views.UnScrollGridView;
import com.belnevia.widget.dialog.CustomDialog;
import com.belnevia.widget.dialog.MenuDialog;
import com.belnevia.widget.emoji.Emoji;
import com.belnevia.widget.emoji.EmojiConversionUtil;
import com.belnevia.widget.emoji.EmojiLayout;
import com.belnevia.widget.utils.DeviceUtil;
import com.belnevia.widget.utils.DialogUtil;
import com.belnevia.widget.utils.EnviromentUtils;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.StringUtils;
import com.belnevia.widget.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Receives recorder state changes through onStateChanged and onError, and emoji picks and
 * deletions from the emoji panel through onCorpusSelected and onCorpusDeleted.
 */
@EActivity(R.layout.chat_activity_main)
public class ChatActivity extends BaseActivity implements
        Recorder.OnStateChangedListener, EmojiLayout.OnCorpusSelectedListener {
    @ViewById(R.id.record_layout)
    RelativeLayout record_layout;
    @ViewById(R.id.tv_record_counter)
    TextView tv_record_counter;
    @ViewById(R.id.btn_record)
    Button btn_record;
    @ViewById(R.id.btn_expression)
    ImageView btn_expression;
    @ViewById(R.id.iv_record)
    ImageView iv_record;
    @ViewById(R.id.tv_too_short)
    TextView tv_too_short;

    /**
     * Divider next to the menu switch button; the menu toggling code shows it while the input
     * actions are visible and hides it while the menu grid is shown.
     */
    @ViewById(R.id.gap)
    ImageView gap;
    @ViewById(R.id.chat_list)
    AutoLoadListView listView;
    @ViewById(R.id.et_message)
    ChatEditText editText;
    @ViewById(R.id.chat)
    View chatLayout;

    /**
     * Holds the conversation in display order: older pages are inserted at the head, while new
     * pages and locally sent messages are appended at the tail.
     */
    private SimpleModelAdapter adapter;
    /**
     * Feeds the public-account menu grid; bindChatMenus refills it each time a menu is loaded from
     * the cache or the network.
     */
    private SimpleModelAdapter chatMenuAdapter;

    @ViewById(R.id.rightOptionBtn)
    TextView rightOptionBtn;
    @ViewById(R.id.optionBtn)
    ImageView optionBtn;
    @ViewById(R.id.btn_switch)
    ImageButton btn_switch;
    @ViewById(R.id.chat_emojiViewPager)
    EmojiLayout emojiView;
    @ViewById(R.id.chatOptionView)
    OptionView optionView;
    @ViewById(R.id.layout_chat_actions)
    LinearLayout layout_chat_actions;
    @ViewById(R.id.layout_input)
    LinearLayout layout_input;
    @ViewById(R.id.chat_menus)
    UnScrollGridView chat_menus;

    @Bean(ChatService.class)
    ChatService chatService;
    @Bean(ChatMenuListDataService.class)
    ChatMenuListDataService chatMenuService;
    /**
     * Its offer() and poll() results decide whether a new-message fetch may start, so fetches are
     * chained from completion callbacks rather than run side by side.
     */
    @Bean(ChatQueueService.class)
    ChatQueueService chatQueueService;
    @Bean
    CacheManager cacheManager;
    /**
     * Used twice: a text message longer than 500 characters is refused in sendTextMsg, and emoji
     * insertion stops once the counted draft length reaches 500.
     */
    private final int MAX_TEXT_LENGTH_LIMIT = 500;
    /**
     * checkWaitingMsgNum refuses a send only when the waiting list holds more than 10 entries, so
     * with 10 waiting one more is still accepted (making 11), and the next is refused.
     */
    private final int MAX_SEND_WAITING_MSG = 10;

    @Inject
    TMsgService.AsyncIface msgService;
    @Inject
    TUserService.AsyncIface userService;
    @Inject
    Session session;
    @Inject
    TInterestService.AsyncIface interestService;
    @Inject
    TAppService.AsyncIface appService;
    @Inject
    TRelationService.AsyncIface relationService;

    MscUriMatch mscUriMatch;
    MscApplication application;
    Page page;
    Visitor visitor;
    /**
     * When false, isPublicAccount skips the whole menu lookup and returns false.
     */
    boolean showMenu = true;
    /**
     * Last menu read from the cache or the network; null means none has been read, which decides
     * which save-and-bind branch the menu callback takes.
     */
    private TMenu tMenu;
    /**
     * True while the menu grid replaces the input actions; btn_switch flips it by passing its
     * negation to toggleActionsToParttimeFaq.
     */
    private boolean blCurrentPtActionsSubscribe;
    /**
     * Decides what the right button does: SEND sends the draft, OPTION opens the camera/gallery
     * option panel.
     */
    private RightButtonOptionState rightButtonOptionState = RightButtonOptionState.OPTION;
    private InputState inputState = InputState.text;
    /**
     * Press-down timestamp of the record button, compared on release to reject recordings shorter
     * than one whole second.
     */
    private long time = 0;
    /**
     * Set on each press and cleared for a too-short press; onStateChanged sends the recording only
     * if it is still true when the recorder returns to idle.
     */
    private boolean blSendAudio = false;
    /**
     * Selects AMR-WB when true and AMR-NB when false for the recording format.
     */
    private boolean isHighQuality = false;
    /**
     * -1 means no file size limit is given to the remaining-time calculator.
     */
    private long mMaxFileSize = -1;

    /**
     * With url, this text is put in front of the next text message; url is cleared after that one
     * send, so only the first message gets the prefix.
     */
    @Extra("extraContent")
    String extraContent;
    @Extra("url")
    String url;

    /**
     * Partner id used when the launching intent carries no URI data and no partner has been set.
     */
    @Extra("userId")
    long userId;
    /**
     * Messages whose send succeeded; the first page of new messages removes them from the adapter
     * so that the server's copies take their place.
     */
    ArrayList<SimpleItemEntity> sendOkList;
    /**
     * Messages added to the list but not yet confirmed; its size limits further sends and triggers
     * the quit confirmation in onBackPressed.
     */
    ArrayList<SimpleItemEntity> sendWaitList;

    ImageUploadService imageUploadService;
    ClipboardManager clipboardManager;
    LauncherHandler launcherHandler;
    private BroadcastReceiver mSDCardMountEventReceiver = null;

    /**
     * The timer Runnable is built once here so updateTimerView can repost the same instance every
     * 500 ms and toastTooShort can cancel it with removeCallbacks, which matches that exact
     * instance.
     */
    public ChatActivity() {
        // refreshes the recording countdown while the UI is active
        mUpdateTimer = new Runnable() {
            @Override
            public void run() {
                // Once recording stops or the activity pauses, a pending tick does nothing and
                // does not repost itself, which ends the timer loop.
                if (!mStopUiUpdate) {
                    updateTimerView();
                }
            }
        };
    }

    /**
     * Chat partner; afterViews may first fill it with a placeholder holding only the id, and
     * getUser replaces it with the full user when the fetch returns.
     */
    TUser tUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The recorder and its state listener are in place before any touch on the record button
        // can start a recording.
        mRecorder = new Recorder(this);
        mRecorder.setOnStateChangedListener(this);
        mRemainingTimeCalculator = new RemainingTimeCalculator();

        // Makes the hardware volume keys adjust the music stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The storage receiver is registered here for the whole lifetime of the activity; the
        // recorder broadcast receiver is only created here and is registered in onResume and
        // unregistered in onPause.
        registerExternalStorageListener();
        mReceiver = new RecorderReceiver();
    }

    /**
     * The null check keeps the receiver from being registered twice. Any eject, unmount or mount
     * broadcast resets the recorder and hides the counter. addDataScheme("file") is needed because
     * these media intents carry a file URI, and a filter without a data scheme matches only
     * intents that have no data.
     */
    private void registerExternalStorageListener() {
        if (mSDCardMountEventReceiver == null) {
            mSDCardMountEventReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    mRecorder.reset();
                    showRecordCounter(false);
                }
            };
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
            iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            iFilter.addDataScheme("file");
            registerReceiver(mSDCardMountEventReceiver, iFilter);
        }
    }

    @Override
    protected void onDestroy() {

        // Paired with registerExternalStorageListener; the field is nulled so a second
        // registration can happen if the method is called again.
        if (mSDCardMountEventReceiver != null) {
            unregisterReceiver(mSDCardMountEventReceiver);
            mSDCardMountEventReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Toggles between press-to-talk and text input. The keyboard hide or show is posted to the
     * emoji view's message queue so that it runs after the visibility changes above have been
     * applied.
     */
    @Click({R.id.optionBtn})
    void optionalClick(View v) {
        optionView.dismiss();
        // Text or emoji mode goes to audio: the input row gives way to the record button and the
        // right button returns to the option icon, since there is no draft to send.
        if (inputState == InputState.text || inputState == InputState.emoji) {
            inputState = InputState.audio;
            layout_input.setVisibility(View.GONE);
            btn_record.setVisibility(View.VISIBLE);
            optionBtn.setImageResource(R.drawable.chat_show_edittext_selector);
            toggleRightButtonToOption();
            emojiView.setVisibility(View.GONE);
            emojiView.post(new Runnable() {
                public void run() {
                    btn_expression
                            .setImageResource(R.drawable.chat_expression_input_selector);
                    DeviceUtil.hideIME(getApplicationContext(), editText);
                }
            });
        } else if (inputState == InputState.audio) {
            // Audio mode returns to text; the right button becomes Send only when a draft is
            // already typed.
            inputState = InputState.text;
            layout_input.setVisibility(View.VISIBLE);
            btn_record.setVisibility(View.GONE);
            if (editText.getText().toString().isEmpty()) {
                toggleRightButtonToOption();
            } else {
                toggleRightButtonToSend();
            }
            optionBtn.setImageResource(R.drawable.chat_show_btn_selector);
            editText.requestFocus();
            emojiView.setVisibility(View.GONE);
            emojiView.post(new Runnable() {
                public void run() {
                    btn_expression
                            .setImageResource(R.drawable.chat_expression_input_selector);
                    DeviceUtil.showIME(getApplicationContext(), editText);
                }
            });
        }
    }

    /**
     * Clears the label and shows the option icon above the text area on a transparent background.
     */
    private void toggleRightButtonToOption() {
        rightButtonOptionState = RightButtonOptionState.OPTION;
        rightOptionBtn.setText("");
        rightOptionBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.chat_btn_selector,
                0, 0);
        rightOptionBtn.setBackgroundResource(R.drawable.bg_transparent_selector);
    }

    /**
     * Shows the send label on the send background; sendClick reads the state set here.
     */
    private void toggleRightButtonToSend() {
        rightOptionBtn.setText(R.string.chat_msg_send);
        rightOptionBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        rightOptionBtn.setBackgroundResource(R.drawable.chat_send_btn);
        rightButtonOptionState = RightButtonOptionState.SEND;
    }

    @Touch({R.id.et_message})
    boolean editInputTouch(MotionEvent motionEvent) {
        // On touch-down the input switches to text and the emoji panel is hidden 50 ms later,
        // giving the keyboard time to come up first.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            inputState = InputState.text;
            editText.requestFocus();
            btn_expression.setImageResource(R.drawable.chat_expression_input_selector);
            emojiView.postDelayed(new Runnable() {
                public void run() {
                    emojiView.setVisibility(View.GONE);
                    optionView.dismiss();
                }
            }, 50);

        }
        // Returning false lets the edit text process the touch as usual, placing the cursor and
        // opening the keyboard.
        return false;
    }

    @Touch({R.id.btn_record})
    boolean btn_record(MotionEvent motionEvent) {
        // Press starts recording and shows the animated counter; release or cancel stops it.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            time = System.currentTimeMillis();
            blSendAudio = true;
            showRecordCounter(true);
            startRecording();
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {

            // Duration in whole seconds: a press of 800 ms gives 0 and counts as too short, so
            // blSendAudio is cleared and nothing is sent; 1500 ms gives 1 and is sent. Math.abs
            // keeps the value non-negative if the clock goes backwards.
            int second = (int) (Math.abs(System.currentTimeMillis() - time) / 1000);
            if (second < 1) {
                blSendAudio = false;
                toastTooShort();
            }
            // Stops the recorder in both cases; whether audio is sent is decided in onStateChanged
            // from blSendAudio.
            stopRecordingAndSend();
        }
        // Returning false leaves the button's own pressed-state handling in effect.
        return false;
    }

    /**
     * Sets mStopUiUpdate so pending timer ticks stop. The counter is hidden only when sending,
     * because on the too-short path toastTooShort keeps the layout visible for 500 ms to show its
     * message.
     */
    private void stopRecordingAndSend() {
        mStopUiUpdate = true;
        if (blSendAudio) {
            showRecordCounter(false);
        }
        mRecorder.stop();
    }

    /**
     * Checks the SD card and free space first; on either failure it hides the counter that the
     * touch handler already showed and leaves the recorder idle.
     */
    private void startRecording() {
        mRemainingTimeCalculator.reset();
        if (!EnviromentUtils.checkSDCard()) {
            showToast(R.string.insert_sd_card);
            showRecordCounter(false);
        } else if (!mRemainingTimeCalculator.diskSpaceAvailable()) {
            showToast(R.string.storage_is_full);
            showRecordCounter(false);
        } else {
            mStopUiUpdate = false;
            // Broadcasts a pause command to the music service so other playback does not interfere
            // with the recording.
            stopAudioPlayback();

            // The recording is named after the current time in milliseconds with the .amr
            // extension, for example 1700000000000.amr.
            mRemainingTimeCalculator.setBitRate(16384);
            int outputfileformat = isHighQuality ? MediaRecorder.OutputFormat.AMR_WB
                    : MediaRecorder.OutputFormat.AMR_NB;

            mRecorder.startRecording(outputfileformat,
                    String.valueOf(System.currentTimeMillis()), ".amr", isHighQuality,
                    mMaxFileSize);
            // A size limit is set only when one is configured; with -1 the calculator keeps only
            // the disk-space check.
            if (mMaxFileSize != -1) {
                mRemainingTimeCalculator.setFileSizeLimit(mRecorder.sampleFile(),
                        mMaxFileSize);
            }
        }
    }

    private void showToast(int resourceId) {
        ToastUtils.show(this.getApplicationContext(), resourceId);
    }

    private void stopAudioPlayback() {
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        sendBroadcast(i);
    }

    private void showRecordCounter(boolean blShow) {
        if (blShow) {
            // The cast needs the chat_mic_0 drawable to be an AnimationDrawable; the image is
            // reset first because toastTooShort may have replaced it.
            iv_record.setImageResource(R.drawable.chat_mic_0);
            record_layout.setVisibility(View.VISIBLE);
            AnimationDrawable drawable = (AnimationDrawable) iv_record.getDrawable();
            drawable.start();
            btn_record.setText(R.string.chat_record_finish);
        } else {
            record_layout.setVisibility(View.INVISIBLE);
            // The instanceof check is needed because the image may be the too-short picture, which
            // is not an animation. The layout becomes INVISIBLE rather than GONE, so it keeps its
            // space in the layout.
            Drawable drawble = iv_record.getDrawable();
            if (drawble instanceof AnimationDrawable) {
                ((AnimationDrawable) drawble).stop();
            }
            btn_record.setText(R.string.chat_record);
        }

    }

    @AfterInject
    void afterInject() {
        // Both lists are created after injection, before any view callback can add or remove
        // messages.
        sendOkList = new ArrayList<SimpleItemEntity>();
        sendWaitList = new ArrayList<SimpleItemEntity>();
    }

    @AfterViews
    void afterViews() {
        initChatMenuViews();

        // A launching URI gives the partner id as its first path segment; for example a path of
        // /12345 gives id 12345. That segment must be a decimal number for Long.valueOf to
        // succeed.
        Uri data = getIntent().getData();
        if (data != null) {
            List<String> segs = data.getPathSegments();
            Long temp = Long.valueOf(segs.get(0));
            tUser = new TUser();
            tUser.setId(temp);
            getUser(temp);
        } else {
            // Without a URI, an already-set partner is used as is; otherwise a placeholder with
            // the extra userId is used until getUser returns.
            if (tUser != null) {
                getTitleBar().setTitleName(tUser.getName());
                isPublicAccount();
            } else {
                tUser = new TUser();
                tUser.setId(userId);
                getUser(userId);
            }
        }

        // For this partner id the input bar is hidden and 200 pixels of bottom padding are added
        // to the list.
        if (tUser.getId() == 8) {
            chatLayout.setVisibility(View.GONE);
            listView.setPadding(0, 0, 0, 200);
        }

        emojiView.setOnCorpusSelectedListener(this);
        initListView();

        initOption();
        initData();

        // The progress indicator shown here is hidden when the first page of new messages
        // arrives, or when its fetch fails.
        ProgressUtils.showProgress(this);
        // Goes through the fetch queue, so if a fetch is already running this one may be handled
        // when that fetch polls the queue.
        offerNetGetNewMsg();
        iv_record.setImageResource(R.drawable.chat_mic_0);
    }

    private void initChatMenuViews() {
        chatMenuAdapter = new SimpleModelAdapter(this, chatMenuService.getChatMenusFactory());
        chat_menus.setAdapter(chatMenuAdapter);
    }

    /**
     * Returns true when showMenu is set and bit 0 of the partner's cert value is set: cert 3 gives
     * 3 & 1 = 1 and loads a menu, cert 2 gives 0 and returns false. A cached menu is bound at
     * once, then a fresh one is fetched for "u-" plus the id; the method returns before that fetch
     * finishes.
     */
    private boolean isPublicAccount() {
        if (showMenu && (com.belnevia.msc.utils.NumUtils.defaultInteger(tUser.getCert(), 0) & 1) != 0) {
            tMenu = cacheManager.readPublicAccountMenu(this, tUser.getId(), TMenu.class);
            if (tMenu != null) {
                bindChatMenus(tMenu);
            }
            appService.getMenu("u-" + tUser.getId(), 0L, new Callback<TMenu>() {
                @Override
                public void onComplete(TMenu result) {
                    // A non-empty menu shows the switch button and is saved and bound; both
                    // branches below do the same, differing only in the context passed to the
                    // cache.
                    if (result != null && !result.getItems().isEmpty()) {
                        btn_switch.setVisibility(View.VISIBLE);
                        gap.setVisibility(View.VISIBLE);
                        btn_switch.setImageResource(R.drawable.chat_menus_show_selector);
                        if (tMenu == null) {
                            cacheManager.savePublicAccountMenu(ChatActivity.this, tUser.getId(),
                                    result);
                            bindChatMenus(result);
                        } else {
                            cacheManager.savePublicAccountMenu(getApplicationContext(),
                                    tUser.getId(), result);
                            bindChatMenus(result);

                        }
                        tMenu = result;
                        // If showMenu was cleared while the fetch ran, the input actions are
                        // brought back instead of leaving the new menu grid in front.
                        if (!showMenu) {
                            btn_switch.setVisibility(View.VISIBLE);
                            gap.setVisibility(View.VISIBLE);
                            toggleActionsToParttimeFaq(false);
                        }
                    } else {
                        // A null or empty menu hides the switch and divider and leaves the
                        // ordinary input actions showing.
                        btn_switch.setVisibility(View.GONE);
                        toggleActionsToParttimeFaq(false);
                        gap.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(AppException ex) {
                    super.onError(ex);
                }
            });

            return true;
        }

        return false;
    }

    private void bindChatMenus(TMenu result) {
        // Any previous items are cleared first so a cached menu followed by the fetched one does
        // not show twice.
        if (chatMenuAdapter.getList() != null) {
            chatMenuAdapter.clearList();
        }
        chatMenuAdapter.addList(chatMenuService.getChatMenus(result.getItems(),
                tUser.getName()));
        // One column per item keeps the menus in a single row: three items give three columns.
        chat_menus.setNumColumns(chatMenuAdapter.getCount());
        chatMenuAdapter.notifyDataSetChanged();
        toggleActionsToParttimeFaq(true);
    }

    /**
     * 是否要隐藏聊天框
     *
     * @param toggle
     */
    private void toggleActionsToParttimeFaq(boolean toggle) {
        // True shows the menu grid and hides the action bar and option button, also dismissing the
        // option panel; false restores the input actions and shows the divider. The flag records
        // which one is showing for btn_switch.
        blCurrentPtActionsSubscribe = toggle;
        if (toggle) {
            chat_menus.setVisibility(View.VISIBLE);
            gap.setVisibility(View.GONE);
            btn_switch.setImageResource(R.drawable.chat_menus_show_selector);
            layout_chat_actions.setVisibility(View.GONE);
            optionBtn.setVisibility(View.GONE);
            optionView.dismiss();
        } else {
            btn_switch.setImageResource(R.drawable.chat_menu_hide_selector);
            chat_menus.setVisibility(View.GONE);
            gap.setVisibility(View.VISIBLE);
            optionBtn.setVisibility(View.VISIBLE);
            layout_chat_actions.setVisibility(View.VISIBLE);
        }
    }

    private void getUser(long id) {
        // Until this returns, tUser holds only the id, so the title and the public-account menu
        // wait for it; on completion the fetched user replaces the placeholder.
        userService.getUser(id, new Callback<TUser>() {
            @Override
            public void onComplete(TUser result) {
                super.onComplete(result);
                getTitleBar().setTitleName(result.getName());
                tUser = result;
                isPublicAccount();
            }
        });
    }

    private void initData() {
    }

    private void initListView() {
        adapter = new SimpleModelAdapter(this, chatService.getChatFactory());
        listView.setAdapter(adapter);
        // Scrolling to the top of the list asks for older messages through netGetPrevMsg.
        listView.setOnLoadListener(new AutoLoadListView.OnLoadListener() {

            @Override
            public void onPrevLoad() {
                netGetPrevMsg();
            }
        });
    }

    @Click({R.id.btn_expression})
    void btn_expression() {
        // Always brings back the text input row and a right button matching the draft, then
        // toggles the emoji panel.
        btn_record.setVisibility(View.GONE);
        layout_input.setVisibility(View.VISIBLE);
        editText.requestFocus();
        optionBtn.setImageResource(R.drawable.chat_show_btn_selector);
        if (editText.getText().length() == 0) {
            toggleRightButtonToOption();
        } else {
            toggleRightButtonToSend();
        }
        // From audio or text, the keyboard is hidden and the panel is shown 50 ms later so it
        // appears once the keyboard has gone; from emoji, the keyboard returns and the panel is
        // hidden after 50 ms.
        if (inputState == InputState.audio) {
            DeviceUtil.hideIME(getApplicationContext(), editText);
            optionView.postDelayed(new Runnable() {
                public void run() {
                    emojiView.setVisibility(View.VISIBLE);
                    btn_expression.setImageResource(R.drawable.chat_keyboard_input_selector);
                    optionView.dismiss();
                }
            }, 50);
            inputState = InputState.emoji;
        } else {
            if (inputState == InputState.emoji) {
                DeviceUtil.showIME(getApplicationContext(), editText);
                optionView.dismiss();
                emojiView.postDelayed(new Runnable() {
                    public void run() {
                        emojiView.setVisibility(View.GONE);
                        btn_expression.setImageResource(R.drawable.chat_expression_input_selector);
                    }
                }, 50);
                inputState = InputState.text;
            } else {
                DeviceUtil.hideIME(getApplicationContext(), editText);
                optionView.postDelayed(new Runnable() {
                    public void run() {
                        emojiView.setVisibility(View.VISIBLE);
                        btn_expression.setImageResource(R.drawable.chat_keyboard_input_selector);
                        optionView.dismiss();
                    }
                }, 50);
                inputState = InputState.emoji;
            }
        }
    }

    private void initOption() {
        // Both option buttons close the panel after starting their action.
        optionView.getCameraBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCamera();
                optionView.dismiss();
            }
        });
        optionView.getPicBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doGallery();
                optionView.dismiss();
            }
        });
    }

    private void offerNetGetNewMsg() {
        // A fetch starts only when offer() returns true; every finished fetch, successful or not,
        // calls poll() and starts another when that returns true.
        if (chatQueueService.offer()) {
            netGetNewMsg();
        }
    }

    @Click({R.id.rightOptionBtn})
    void sendClick() {
        // The right button either sends the draft or opens the option panel, depending on the
        // state set by the toggle methods.
        if (rightButtonOptionState == RightButtonOptionState.SEND) {
            sendTextMsg();
        } else {
            showOptionPannel();
        }
    }

    @Click({R.id.btn_switch})
    void btn_switch() {
        toggleActionsToParttimeFaq(!blCurrentPtActionsSubscribe);
    }

    /**
     * The keyboard is hidden first and the panel shown 50 ms later, so the panel appears after the
     * keyboard has gone; the emoji panel is hidden at the same moment.
     */
    private void showOptionPannel() {
        DeviceUtil.hideIME(getApplicationContext(), editText);
        optionView.postDelayed(new Runnable() {
            public void run() {
                emojiView.setVisibility(View.GONE);
                optionView.show();
            }
        }, 50);
    }

    @TextChange(R.id.et_message)
    void editTextChange() {
        // Keeps the right button in step with the draft: empty shows the option icon, any text
        // shows Send.
        if (editText.getText().toString().isEmpty()) {
            toggleRightButtonToOption();
        } else {
            toggleRightButtonToSend();
        }
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        // Sets a back icon on the left and a menu icon and label on the right.
        super.initTitleBar(titleBar);
        getTitleBar().setMode(7);
        titleBar.setLeftActionImage(R.drawable.ic_back);
        titleBar.setRightActionImage(R.drawable.ic_menu);
        titleBar.showRightText();
        titleBar.setRightButtonText(R.string.menu);
    }

    @Override
    public void onRightActionChanged() {
        // The menu needs a partner to act on; without one the tap does nothing.
        if (tUser != null) {
            showMenuDialog();
        }
    }

    private void showMenuDialog() {
        // Picks the menu by the partner's ban flag, so tUser's stat must be set. The dialog ids 1
        // (ban) and 2 (unban) passed to showSncStyleDialog come back in
        // onClickDialogPositiveButton.
        if (!tUser.getStat().isBan()) {
            DialogUtil.showMenuDialog(ChatActivity.this, R.array.chat_setting_dialog,
                    new MenuDialog.OnMenuClick() {

                        @Override
                        public void onMenuClickChanged(MenuDialog dialog, int menuId) {
                            switch (menuId) {
                                case 0://加入黑名单
                                    showSncStyleDialog(1, R.string.firm_add_blacklist, R.string.blacklist_add,
                                            R.string.positive, R.string.cancel);
                                    break;
                                case 1://投诉举报
                                    showAccureDialog();
                                    break;
                                case 2://修改备注
                                    showRemarkDialog();
                                    break;
                            }
                        }
                    });
        } else {
            DialogUtil.showMenuDialog(ChatActivity.this, R.array.chat_setting_dialog_after,
                    new MenuDialog.OnMenuClick() {

                        @Override
                        public void onMenuClickChanged(MenuDialog dialog, int menuId) {
                            switch (menuId) {
                                case 0://解除黑名单
                                    showSncStyleDialog(2, R.string.firm_remove_blacklist, R.string.blacklist_remove,
                                            R.string.positive, R.string.cancel);
                                    break;
                                case 1://投诉举报
                                    showAccureDialog();
                                    break;
                                case 2://修改备注
                                    showRemarkDialog();
                                    break;
                            }
                        }
                    });
        }
    }

    private void showRemarkDialog() {

        DialogUtil.showInputDialog(this, "修改备注", R.drawable.icon, getString(R.string.positive),
                getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
    }

    private void showAccureDialog() {
        // The picked row index is sent as the report reason code, cast to short, with empty text;
        // a toast confirms only on success.
        MenuDialog dialogView = new MenuDialog(this);
        dialogView.setArray(R.array.tip_off);
        dialogView.setOnMenuClick(new MenuDialog.OnMenuClick() {

            @Override
            public void onMenuClickChanged(MenuDialog dialog, int menuId) {
                interestService.tipOff(TBiz.USER, tUser.getId(), (short) menuId, "",
                        new Callback<Void>() {
                            @Override
                            public void onComplete(Void result) {
                                ToastUtils.show(ChatActivity.this,R.string.tip_off_success);
                            }
                        });
            }
        });
        dialogView.show();
    }

    @Override
    protected void onClickDialogPositiveButton(int dialogId) {
        // Dialog 1 bans and dialog 2 unbans the partner; the local ban flag is updated only after
        // the server confirms, so the next menu shows the matching options.
        if (dialogId == 1) {
            relationService.changeRelation(tUser.getId(),
                    TRelationAction.BAN, new Callback<Integer>() {

                        @Override
                        public void onComplete(Integer relation) {
                            tUser.getStat().setBan(true);
                            ToastUtils.show(ChatActivity.this,"拉黑成功");
                        }

                    });

        } else if (dialogId == 2) {
            relationService.changeRelation(tUser.getId(),
                    TRelationAction.UN_BAN, new Callback<Integer>() {

                        @Override
                        public void onComplete(Integer relation) {
                            tUser.getStat().setBan(false);
                            ToastUtils.show(ChatActivity.this,"解除黑名单成功");
                        }

                    });

        }
    }

    /**
     * Deletion runs only after the user confirms; cancelling just closes the dialog.
     */
    public void showDeleteMsgDialog(final SimpleItemEntity entity) {
        CustomDialog dialog = new CustomDialog.Builder(this).setTitle(R.string.menu_delete)
                .setMessage(R.string.msg_delete_tip)
                .setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteMsg(entity);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    public boolean checkWaitingMsgNum() {
        boolean canSend = true;
        // Shows a toast when refusing, so callers only need to test the result.
        if (sendWaitList.size() > MAX_SEND_WAITING_MSG) {
            ToastUtils.show(ChatActivity.this,R.string.send_msg_num_exceeded);
            canSend = false;
        }
        return canSend;
    }

    public void sendTextMsg() {
        if (checkWaitingMsgNum()) {
            String content = editText.getText().toString();
            // An over-long draft is kept in the edit box so the user can shorten it; only an
            // accepted message clears the box.
            if (content.length() > MAX_TEXT_LENGTH_LIMIT) {
                ToastUtils.show(ChatActivity.this,getString(R.string.text_length_exceeded));
            } else {
                editText.setText("");
                TMsg tMsg = chatService.packetTextMsg(content, session.getUser());
                SimpleItemEntity<TMsg> entity = chatService.packetMsgEntity(tMsg);
                // With a url, the list shows the question, the extra text, the question-content
                // label, a "---" line and the draft, while the sent text holds the url instead of
                // the label, for example question + extra + url + " \n---\nhi". The sent form is
                // stored as the "url" attribute, which netSendMsg sends in place of the body.
                if (!TextUtils.isEmpty(url)) {
                    entity.getContent().setBody(getString(R.string.question)
                            + extraContent + getString(R.string.question_content) + "---\n" + content);
                    content = getString(R.string.question) + extraContent + url + " \n" + "---\n"
                            + content;
                    entity.addAttr("url", content);
                    url = null;
                }
                addMsgToList(entity);

                netSendMsg(entity);
            }
        }
    }


    private void addMsgToList(SimpleItemEntity<TMsg> entity) {
        // 1: sending
        entity.setStatus(1);
        sendWaitList.add(entity);
        adapter.addItem(entity);
        // Time data is recomputed over the whole list after each change so the new entry's time
        // display fits the entry before it.
        chatService.updateListTimeData(adapter.getList());
        adapter.notifyDataSetChanged();
        // Scrolling is posted so it runs after the list has laid out the new row;
        // setSelectionFromTop with the count moves to the bottom.
        new Handler().post(new Runnable() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void run() {
                listView.setSelectionFromTop(adapter.getCount(), 0);
            }
        });
    }

    public void netSendMsg(final SimpleItemEntity<TMsg> entity) {
        final TMsg tMsg = entity.getContent();
        // Text messages carry file id 0; file messages send the id set by the upload.
        long fileId = 0;
        if (tMsg.getFile() != null) {
            fileId = tMsg.getFile().getId();
        }
        LogUtil.d("Msc", "body:" + tMsg.getBody() + " fileId:" + fileId);
        String content = tMsg.getBody();
        // A message with a "url" attribute sends that text instead of its displayed body.
        if (entity.hasAttr("url")) {
            content = entity.getAttr("url", String.class);
        }
        msgService.sendMsg(tUser.getId(), content, fileId, new Callback<TMsg>() {
            @Override
            public void onComplete(TMsg result) {
                // On success the server's id, body and date are copied into the same TMsg object
                // the list shows, so the row updates in place rather than being replaced.
                entity.setExtraData(null);
                tMsg.setId(result.getId());
                tMsg.setBody(result.getBody());
                tMsg.setDate(result.getDate());
                // 0: sent
                entity.setStatus(0);
                chatService.updateListTimeData(adapter.getList());
                adapter.notifyDataSetChanged();
                // Moving the entry to the sent list lets the next first-page fetch remove it in
                // favour of the server's copy.
                sendOkList.add(entity);
                sendWaitList.remove(entity);
                super.onComplete(result);

            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                // A failed message leaves the waiting list so it no longer blocks sends or the
                // quit prompt, and status 2 lets the user retry it from the list.
                sendWaitList.remove(entity);
                // 2: failed
                entity.setStatus(2);
                adapter.notifyDataSetChanged();
            }
        });
    }


    public void netGetPrevMsg() {
        // Asks for the page before the previous cursor; the false flag is passed where
        // netGetNewMsg passes true. On error only the loading state is cleared, so scrolling up
        // again retries.
        Log.d("ChatActivity", "netGetPrevMsg cursor:" + page.getPrevCursor());
        msgService.getUserMsgs(tUser.getId(),
                page.getPrevCursor(),
                page.getPageSize(),
                false,
                new Callback<TMsgPage>() {

                    @Override
                    public void onComplete(TMsgPage tMsgPage) {
                        LogUtil.d("Msc", "prev msg size:" + tMsgPage.getItems().size());
                        handlePrevMsg(tMsgPage);

                    }

                    @Override
                    public void onError(Exception ex) {
                        listView.setOnLoadComplete();
                    }
                });
    }


    public void netGetNewMsg() {
        // Only the first request, made without a cursor, passes the page size; later requests pass
        // 0 together with the saved cursor.
        int pageSize = 0;
        if (!page.hasCursor()) {
            pageSize = page.getPageSize();
        }

        msgService.getUserMsgs(tUser.getId(),
                page.getCursor(),
                pageSize,
                true,
                new Callback<TMsgPage>() {
                    @Override
                    public void onComplete(TMsgPage tMsgPage) {
                        // Captured before the cursor is replaced, so it is false only for the
                        // first page, which handleNewMsg treats differently.
                        boolean isNeedCleanMe = page.hasCursor();
                        LogUtil.d("Msc", "size:" + tMsgPage.getItems().size());
                        // A first page shorter than the page size means there is no older history:
                        // with page size 20 and 12 items returned, loading older messages is
                        // turned off.
                        if (!page.hasCursor() && tMsgPage.getItems().size() < page.getPageSize()) {
                            listView.setEnableLoad(false);
                            listView.setOnLoadComplete();
                        }
                        // The cursor from each response is stored, even for an empty page, so the
                        // next fetch starts where this one ended.
                        page.setCursor(tMsgPage.getCursor());
                        LogUtil.d("Msc", "current cursor:" + page.getCursor());
                        handleNewMsg(tMsgPage, isNeedCleanMe);
                        ProgressUtils.hideProgress();
                        if (chatQueueService.poll()) {
                            netGetNewMsg();
                        }

                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        // A failed fetch ends like a handled page, so the queue lets the next
                        // fetch start.
                        ProgressUtils.hideProgress();
                        if (chatQueueService.poll()) {
                            netGetNewMsg();
                        }
                    }
                });
    }

    private void handleNewMsg(TMsgPage tMsgPage, boolean isNeedCleanMe) {

        // An empty page changes nothing. The previous cursor is set only from the first non-empty
        // page, and handlePrevMsg moves it back from then on.
        if (tMsgPage.getItems().size() != 0) {
            if (!page.hasPrevCursor()) {
                page.setPrevCursor(tMsgPage.getPrevCursor());
                LogUtil.d("Msc", "init prev cursor:" + page.getPrevCursor());
            }
            List<SimpleItemEntity> resultList;
            resultList = chatService.getChatList(tMsgPage.getItems(), session.getUserId());
            // For later pages the results are filtered against the current user; for the first
            // page the locally sent copies are removed from the list instead.
            if (isNeedCleanMe) {
                resultList = chatService.filterMsgList(session.getUser(), resultList);
            } else {
                adapter.removeList(sendOkList);
            }
            adapter.addList(resultList);
            chatService.updateListTimeData(adapter.getList());
            adapter.notifyDataSetChanged();
            final int size = resultList.size();
            new Handler().post(new Runnable() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public void run() {
                    // Scrolls to the bottom only when the list holds just this page or the last
                    // row is already visible; with 30 rows and the user reading row 5, two new
                    // messages arrive without moving the view.
                    if (adapter.getCount() == size || listView.getLastVisiblePosition() >= adapter.getCount() - 1) {
                        listView.setSelectionFromTop(adapter.getCount(), 0);
                    }
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handlePrevMsg(TMsgPage tMsgPage) {
        // An empty page of older messages means the start of the history, so further loading is
        // turned off.
        if (tMsgPage.getItems().size() == 0) {
            listView.setEnableLoad(false);
            listView.setOnLoadComplete();
        } else {
            List<SimpleItemEntity> resultList = chatService.getChatList(tMsgPage.getItems(), session.getUserId());
            // Position and top offset are measured before the insert so the same row stays in the
            // same place once the older page is added above it.
            int position = listView.getCurrentPosition(resultList.size());
            int top = listView.getCurrentTop();
            // Time data is computed for the older page alone before it is inserted at the head.
            chatService.updateListTimeData(resultList);
            adapter.addListToHead(resultList);
            adapter.notifyDataSetChanged();
            listView.setSelectionFromTop(position, top);
            listView.setOnLoadComplete();
            LogUtil.d("Msc", "handlePrevMsg cursor:" + page.getPrevCursor());
            // Moves the previous cursor back so the next scroll to the top asks for the page
            // before this one.
            page.setPrevCursor(tMsgPage.getPrevCursor());
        }
    }

    private void deleteMsg(final SimpleItemEntity<TMsg> entity) {
        getTitleBar().setRefreshing(true);
        List<Long> ids = new ArrayList<Long>();
        // Deletion is by server id; the row is removed only after the server confirms, and on
        // failure its status goes back to 0.
        ids.add(entity.getContent().getId());
        msgService.removeMsgs(ids, new Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                super.onComplete(result);
                adapter.remove(entity);
                chatService.updateListTimeData(adapter.getList());
                adapter.notifyDataSetChanged();
                getTitleBar().setRefreshing(false);
                ToastUtils.show(ChatActivity.this,getString(R.string.msg_delete_success));

            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                entity.setStatus(0);
                adapter.notifyDataSetChanged();
                getTitleBar().setRefreshing(false);
            }
        });
    }

    public void onEvent(Bundle bundle) {
        // The bundle must carry the "key_action" string, since equals is called on it directly.
        String action = bundle.getString("key_action");
        final SimpleItemEntity<TMsg> entity = (SimpleItemEntity<TMsg>) bundle
                .getSerializable("key_data");
        if (action.equals("action_msg")) {
            // Messages with a body get the copy-and-delete menu; messages without one, such as
            // file messages, can only be deleted.
            if (entity.getContent().getBody() != null) {
                showMenuDialog(entity);
            } else {
                showDeleteMenuDialog(entity);
            }

        } else if (action.equals("action_retry")) {
            // A retry removes the message and adds it again, so it moves to the end of the list,
            // returns to status 1 and is counted as waiting again. A file whose upload failed has
            // no id yet, so it is uploaded again before the message is sent.
            sendWaitList.remove(entity);
            adapter.remove(entity);
            addMsgToList(entity);
            // A file without an id has not been uploaded yet, so it is uploaded from its local
            // copy; the upload then sends the message. Any type other than image is uploaded as
            // audio.
            TFile file = entity.getContent().getFile();
            if (file != null && file.getId() == null) {
                File local = new File(Uri.parse(file.getUrl()).getPath());
                if (file.getType() == TFileType.IMAGE) {
                    uploadImage(local, entity);
                } else {
                    uploadAudio(local, entity);
                }
            } else {
                netSendMsg(entity);
            }
        }
    }

    public void onEvent(SimpleItemEntity<TMsg> entity) {
        TMsg tMsg = entity.getContent();
        // An image opens the gallery over every image in the conversation, starting at this one's
        // index.
        if (tMsg.getFile().getType() == TFileType.IMAGE) {
            ArrayList<String> list = chatService.filterImageMsg(adapter.getList());
            GalleryActivity_.intent(this).imageUris(list).index(chatService.getImageIndex(list, entity)).start();
        } else if (tMsg.getFile().getType() == TFileType.AUDIO) {
            File file;
            // The "http" prefix also covers https. Remote audio is cached under a hash of its URL
            // and local audio under its file name; a cached file is played at once, otherwise it
            // is downloaded and saved under the URL hash.
            if (tMsg.getFile().getUrl().startsWith("http")) {
                file = getCacheAudioFile(MD5Utility.md5Appkey(tMsg.getFile().getUrl()));
            } else {
                file = getCacheAudioFile(tMsg.getFile().getName());
            }

            if (file.exists()) {
                updateListView(file, entity);
            } else {
                downloadFile(entity, MD5Utility.md5Appkey(tMsg.getFile().getUrl()));
            }
        }
    }

    public void onEvent(TContent content) {
        // Tracking parameters are the partner id, the content title and, when the content has
        // attributes, its "type" attribute.
        List<String> mParam = new ArrayList<String>();
        mParam.add(String.valueOf(tUser.getId()));
        mParam.add(content.getTitle());
        if (content.getAttrs() != null && !content.getAttrs().isEmpty()) {
            mParam.add(content.getAttrs().get("type"));
        }
        appTrackService.track("私信会话页面", "消息", mParam);
    }

    public void onEvent(TItem tItem) {
        // Tracking parameters are the partner id and the menu item title.
        List<String> mParam = new ArrayList<String>();
        mParam.add(String.valueOf(tUser.getId()));
        mParam.add(tItem.getTitle());
        appTrackService.track("私信会话页面", "公众号菜单", mParam);
    }

    private void updateListView(File file, SimpleItemEntity<TMsg> entity) {
        // At most one row stays checked: the tapped message toggles between playing and stopped,
        // and every other row is unchecked. Ids are Long objects, so they are compared with
        // equals, and rows with no id never match.
        List<SimpleItemEntity> list = adapter.getList();
        for (SimpleItemEntity<TMsg> t : list) {
            if (t.getContent().getId() != null && t.getContent().getId().equals(entity.getContent().getId())) {
                if (t.isCheck()) {
                    mRecorder.stopPlayback();
                    t.setCheck(false);
                } else {
                    mRecorder.startPlayback(0, file);
                    t.setCheck(true);
                }
            } else {
                t.setCheck(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void downloadFile(final SimpleItemEntity<TMsg> entity, String tag) {
        final File file = getCacheAudioFile(tag);
        AsyncHttpClient httpClient = new AsyncHttpClient();
        // The whole response body arrives in memory and is then written to the cache file; the
        // stream is closed in finally even if writing fails, and playback starts only after the
        // file is complete.
        httpClient.get(entity.getContent().getFile().getUrl(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                    try {
                        bos.write(arg2);
                        bos.flush();
                    } finally {
                        bos.close();
                    }
                    updateListView(file, entity);
                } catch (FileNotFoundException e) {
                    downloadAudioFailed();
                } catch (IOException e) {
                    downloadAudioFailed();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                downloadAudioFailed();
            }
        });
    }

    private void downloadAudioFailed() {
    }

    private File getCacheAudioFile(String tag) {
        // Cache files sit directly in the application's audio directory under the given tag.
        File dir = application.getAudioDir();
        File file = new File(dir, tag);
        return file;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Ticks are allowed again while the activity is in the foreground.
        mStopUiUpdate = false;
        // Item events from the list reach the onEvent handlers only between onResume and onPause.
        EventBus.getDefault().register(this);


        IntentFilter recorderFilter = new IntentFilter();
        // Recorder status broadcasts with this action update the recorder state through
        // RecorderReceiver.
        recorderFilter.addAction("com.android.soundrecorder.broadcast");
        registerReceiver(mReceiver, recorderFilter);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops timer ticks and event delivery while paused, and drops focus from the input.
        mStopUiUpdate = true;
        EventBus.getDefault().unregister(this);
        editText.clearFocus();

        if (mRecorder.state() != 1) {
            mRecorder.stop();
            saveSample();
        }

        // Unregisters the receiver that onResume registered, keeping the two calls paired.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onBackPressed() {
        // Pending sends trigger a confirmation before leaving; otherwise the activity finishes at
        // once.
        if (sendWaitList.size() > 0) {
            CustomDialog dialog = new CustomDialog.Builder(this)
                    .setMessage(R.string.alert_quit)
                    .setPositiveButton(R.string.positive,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.show();
        } else {
            finish();
        }


    }

    @Override
    public void onReturnBitmap(String path, ImageView image, Bitmap returnedBitmap, File destFile) {
        // The picked image file becomes a file message, is shown as sending, and is uploaded; the
        // send happens in the upload callback.
        if (checkWaitingMsgNum()) {
            TMsg tMsg = chatService.packetFileMsg(destFile.getPath(), session.getUser());
            SimpleItemEntity<TMsg> entity = chatService.packetMsgEntity(tMsg);
            addMsgToList(entity);
            uploadImage(destFile, entity);
            LogUtil.d("Msc", "fileSize:" + destFile.length());
            LogUtil.d("Msc", "filePath:" + destFile.getPath());
        }

    }

    /**
     * Called when a recording ends with blSendAudio set; the message carries the sample file and
     * its recorded length and is sent once the upload returns an id.
     */
    private void sendAudio() {
        if (checkWaitingMsgNum()) {
            File audioFile = mRecorder.sampleFile();
            TMsg tMsg = chatService.packetAudioFileMsg(audioFile, session.getUser(),
                    mRecorder.sampleLength());
            SimpleItemEntity<TMsg> entity = chatService.packetMsgEntity(tMsg);
            addMsgToList(entity);
            uploadAudio(audioFile, entity);
        }
    }

    public void uploadImage(final File file, final SimpleItemEntity<TMsg> entity) {
        List<File> files = new ArrayList<File>();
        files.add(file);
        // The file is uploaded under the "msg" category; the first id parsed from the response
        // becomes the file id, so the response must contain at least one id.
        imageUploadService.uploadImages(files, "msg", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogUtil.d("Msc", "上传成功");
                String response = new String(responseBody);
                List<Long> fileIds = DataParsingAdapter.obtainUploadFileId(response);
                entity.getContent().getFile().setId(fileIds.get(0));
                netSendMsg(entity);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                LogUtil.d("Msc", "上传失败");
                ToastUtils.show(ChatActivity.this,"上传失败");
                // An upload failure handles the message like a failed send: it leaves the waiting
                // list, gets status 2 and can be retried from the list.
                sendWaitList.remove(entity);
                entity.setStatus(2);
                adapter.notifyDataSetChanged();
            }
        });

    }

    public void uploadAudio(final File file, final SimpleItemEntity<TMsg> entity) {
        LogUtil.d("Msc", "file is: " + file.getName() + "file length: " + file.length());
        // Same flow as uploadImage, but for one audio file: the first parsed id is stored and the
        // message is then sent.
        imageUploadService.uploadAudio(file, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogUtil.d("Msc", "上传成功");
                String response = new String(responseBody);
                List<Long> fileIds = DataParsingAdapter.obtainUploadFileId(response);
                entity.getContent().getFile().setId(fileIds.get(0));
                netSendMsg(entity);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                LogUtil.d("Msc", "上传失败");
                ToastUtils.show(ChatActivity.this, "上传失败");
                sendWaitList.remove(entity);
                entity.setStatus(2);
                adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onCorpusSelected(Emoji emojicon) {
        String str = editText.getText().toString();
        // An emoji is inserted at the cursor only while the counted draft length is under 500, so
        // a draft at the limit takes no more emoji.
        if (StringUtils.count(str) < MAX_TEXT_LENGTH_LIMIT) {
            SpannableString spannableString = EmojiConversionUtil.getInstace(getApplicationContext()).addFace(getApplicationContext(), emojicon.getId(),
                    emojicon.getCharacter(), (int) editText.getTextSize());
            editText.getText().insert(editText.getSelectionStart(), spannableString);
        }
    }

    @Override
    public void onCorpusDeleted() {
        // A synthetic delete key event is dispatched, so the edit text removes the text before the
        // cursor just as a keyboard backspace would.
        KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        editText.dispatchKeyEvent(event);
    }

    private void showMenuDialog(final SimpleItemEntity<TMsg> entity) {
        DialogUtil.showMenuDialog(ChatActivity.this, R.array.msg_item_menu,
                new MenuDialog.OnMenuClick() {
                    @Override
                    public void onMenuClickChanged(MenuDialog dialog, int menuId) {
                        switch (menuId) {
                            case 0:
                                // The body is converted from HTML before copying, so the clipboard
                                // gets plain text without markup.
                                clipboardManager.setText(Html.fromHtml(entity.getContent().getBody()));
                                ToastUtils.show(ChatActivity.this,
                                        R.string.chat_copy_succ);
                                break;
                            case 1:
                                showDeleteMsgDialog(entity);
                                break;

                        }
                    }
                });
    }


    private void showDeleteMenuDialog(final SimpleItemEntity<TMsg> entity) {
        // Offers only deletion, used for messages without a body.
        DialogUtil.showMenuDialog(ChatActivity.this, R.array.msg_item_menu_delete,
                new MenuDialog.OnMenuClick() {
                    @Override
                    public void onMenuClickChanged(MenuDialog dialog, int menuId) {
                        switch (menuId) {
                            case 0:
                                showDeleteMsgDialog(entity);
                                break;

                        }
                    }
                });
    }


    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void handlePushReceive(Intent intent, PushMsgBean pushMsgBean, List<String> paramsList) {
        // This push service value triggers a queued fetch of new messages; any other push goes to
        // the default handling.
        if (pushMsgBean.getService() == 2) {
            offerNetGetNewMsg();
        } else {
            super.handlePushReceive(intent, pushMsgBean, paramsList);
        }
    }

    @Override
    public void onTextEmojiSelected(String emoji) {
        // Plain-string emoji are inserted at the cursor without the length check that
        // onCorpusSelected applies.
        editText.getText().insert(editText.getSelectionStart(), emoji);
    }


    private Recorder mRecorder;
    private RemainingTimeCalculator mRemainingTimeCalculator;
    private boolean mStopUiUpdate;

    /**
     * Previous recorder state, read by onStateChanged to tell what a change to 0 ends.
     */
    private int mState;
    private Runnable mUpdateTimer;
    /**
     * Registered in onResume and unregistered in onPause.
     */
    private RecorderReceiver mReceiver;

    private void updateTimerView() {
        long timeMs = mRecorder.progress();

        // recordings are limited to 60 seconds
        long remaining = 60 - timeMs;

        if (remaining < 10) {
            tv_record_counter.setVisibility(View.VISIBLE);
            tv_record_counter.setText(getResources().getString(R.string.timer, remaining));
        } else {
            tv_record_counter.setVisibility(View.INVISIBLE);
        }

        if (timeMs >= 60) {
            stopRecordingAndSend();
        } else {
            mHandler.postDelayed(mUpdateTimer, 500);
        }
    }

    private void toastTooShort() {
        // Stops the timer loop, swaps in the too-short image and text, and clears both after 500
        // ms.
        mStopUiUpdate = true;
        mHandler.removeCallbacks(mUpdateTimer);
        iv_record.setImageResource(R.drawable.chat_mic_too_short);
        tv_too_short.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                record_layout.setVisibility(View.INVISIBLE);
                tv_too_short.setVisibility(View.GONE);
            }
        }, 500);
    }

    /**
     * Bound to the looper of the thread that constructs the activity, so the timer and delayed
     * hides run there.
     */
    private final Handler mHandler = new Handler();

    private void saveSample() {
    }

    @Override
    public void onStateChanged(int state) {

        // states: 0 idle, 1 recording, 2 playing
        if (state == 1) {
            // Entering state 1 starts the timer loop, which keeps going until it stops recording
            // or mStopUiUpdate is set.
            updateTimerView();
        } else if (state == 0) {
            // A change to 0 after state 2 clears every playing mark; after state 1 the finished
            // recording is sent if blSendAudio is still set. mState is updated only afterwards, so
            // these checks see the previous state.
            if (mState == 2) {
                List<SimpleItemEntity> list = adapter.getList();
                for (SimpleItemEntity t : list) {
                    t.setCheck(false);
                }
                adapter.notifyDataSetChanged();
            } else if (mState == 1) {
                if (blSendAudio) {
                    sendAudio();
                }
            }

        }

        mState = state;
    }

    @Override
    public void onError(int error) {
    }

    private class RecorderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An "is_recording" extra sets the recorder state to 1 or 0; otherwise an "error_code"
            // extra passes its code to setError, with 0 if it is missing.
            boolean isRecording = false;
            if (intent.hasExtra("is_recording")) {
                isRecording = intent.getBooleanExtra("is_recording", false);
                mRecorder.setState(isRecording ? 1 : 0);
            } else if (intent.hasExtra("error_code")) {
                int error = intent.getIntExtra("error_code", 0);
                mRecorder.setError(error);
            }
        }
    }

    /**
     * State of the right button; the toggle methods set it.
     */
    private enum RightButtonOptionState {
        OPTION, SEND;
    }

    /**
     * Current input mode; the touch and click handlers use it to decide which panel or keyboard to
     * show next.
     */
    private enum InputState {
        text, audio, emoji;
    }

}
