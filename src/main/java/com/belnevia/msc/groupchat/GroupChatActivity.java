package com.belnevia.msc.groupchat;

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
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessageHandler;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.google.inject.Inject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.viewpagerindicator.CirclePageIndicator;
import com.belnevia.msc.MscApplication;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.activities.GroupAnnouncementActivity_;
import com.belnevia.msc.activities.GroupMembersActivity_;
import com.belnevia.msc.activities.GroupMsgDetailActivity_;
import com.belnevia.msc.activities.imagebrowser.GalleryActivity_;
import com.belnevia.msc.activities.imagepicker.ImageAlbumsActivity_;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.core.util.AppUtils;
import com.belnevia.msc.core.util.MD5Utility;
import com.belnevia.msc.customitemview.message.OptionView;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.launcher.MscUriMatch;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.listhelper.pager.PagerModelFactory;
import com.belnevia.msc.listhelper.pager.SimplePagerAdapter;
import com.belnevia.msc.openapi.msg.TCMsg;
import com.belnevia.msc.openapi.msg.TChatService;
import com.belnevia.msc.openapi.msg.TConversation;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TContent;
import com.belnevia.msc.openapi.type.TContentPage;
import com.belnevia.msc.openapi.type.TFileType;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.service.ChatQueueService;
import com.belnevia.msc.service.GroupChatService;
import com.belnevia.msc.soundrecorder.Recorder;
import com.belnevia.msc.soundrecorder.RemainingTimeCalculator;
import com.belnevia.msc.utils.NumUtils;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.msc.views.AutoLoadListView;
import com.belnevia.msc.views.ChatEditText;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.dialog.CustomDialog;
import com.belnevia.widget.dialog.MenuDialog;
import com.belnevia.widget.emoji.Emoji;
import com.belnevia.widget.emoji.EmojiConversionUtil;
import com.belnevia.widget.emoji.EmojiLayout;
import com.belnevia.widget.utils.DeviceUtil;
import com.belnevia.widget.utils.DialogUtil;
import com.belnevia.widget.utils.EnviromentUtils;
import com.belnevia.widget.utils.StringUtils;
import com.belnevia.widget.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.BeforeTextChange;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.NonConfigurationInstance;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity
public class GroupChatActivity extends BaseActivity implements Recorder.OnStateChangedListener, EmojiLayout.OnCorpusSelectedListener {

    private final int MAX_TEXT_LENGTH_LIMIT = 500;
    private final int MAX_SEND_WAITING_MSG = 10;
    private enum RightButtonOptionState {OPTION, SEND}
    private enum InputState {text, audio, emoji}

    @ViewById
    EmojiLayout emojiView;
    @ViewById
    RelativeLayout record_layout;
    @ViewById
    TextView tv_too_short;
    @ViewById
    ImageView iv_record;

    @ViewById
    ImageView btn_expression;
    @ViewById
    Button btn_record;
    @ViewById
    ImageButton btn_switch;
    @ViewById
    View chatLayout;
    @ViewById
    LinearLayout layout_input;
    @ViewById
    TextView rightOptionBtn;
    @ViewById
    OptionView optionView;
    @ViewById
    ChatEditText editText;
    @ViewById
    ImageView optionBtn;
    @ViewById
    ImageView gap;
    @ViewById
    TextView tv_record_counter;
    @ViewById
    LinearLayout layout_chat_actions;
    @ViewById
    RelativeLayout rlNoticeView;
    @ViewById
    CirclePageIndicator indicator;
    @ViewById
    ViewPager pager;
    @ViewById
    AutoLoadListView listView;

    @Inject
    TChatService.AsyncIface tChatService;
    @Inject
    Session session;
    private SimpleModelAdapter adapter;
    private AVIMConversation conversation;
    private ChatHandler handler;

    private AtomicBoolean isLoadingMessages = new AtomicBoolean(false);
    private RightButtonOptionState rightButtonOptionState = RightButtonOptionState.OPTION;
    private int cursorPos;
    private String inputAfterText;
    private InputState inputState = InputState.text;

    /**
     * Entries stay here until a send succeeds. Failed messages (status 2) therefore remain and
     * still trigger the exit confirmation in onBackPressed.
     */
    ArrayList<SimpleItemEntity> sendWaitList;//消息传送队列

    TUser user;
    private SimplePagerAdapter noticeAdapter;

    @AfterInject
    void afterInject() {
        sendWaitList = new ArrayList<>();
    }

    @Extra
    String conversationId;

    @AfterViews
    void afterViews() {
        initOption();
        emojiView.setOnCorpusSelectedListener(this);
        adapter = new SimpleModelAdapter(this, groupChatService.getFactory());
        listView.setAdapter(adapter);
        // Only the current user's id is requested, to get that user's group record (title, ban
        // state).
        ArrayList<Long> ids = new ArrayList<>();
        ids.add(session.getUserId());
        // Without biz, the conversation id is already known, so messages load at once while the
        // conversation details arrive separately. With biz, loading must wait until the lookup
        // supplies the id.
        if (biz == null) {
            initDataByConversationId(ids);
            tChatService.getConversation(conversationId, new Callback<TConversation>() {
                @Override
                public void onComplete(TConversation result) {
                    tConversation = result;
                    // The title is set only once tConversation exists, so the title bar is
                    // refreshed after the fetch.
                    initTitleBar();
                    bindDND();
                }
            });
        } else {
            tChatService.getConversationByBiz(biz, bizConvId, new Callback<TConversation>() {
                @Override
                public void onComplete(TConversation result) {
                    tConversation = result;
                    conversationId = tConversation.getId();
                    initDataByConversationId(ids);
                    initTitleBar();
                    bindDND();
                }
            });
        }

    }

    @App
    MscApplication application;
    @Extra
    TBiz biz;
    @Extra
    long bizConvId;

    @Bean
    @NonConfigurationInstance
    LauncherHandler launcherHandler;
    @Bean
    @NonConfigurationInstance
    ChatQueueService chatQueueService;
    @Bean
    @NonConfigurationInstance
    GroupChatService groupChatService;
    @Bean
    @NonConfigurationInstance
    MscUriMatch mscUriMatch;
    @Extra
    @NonConfigurationInstance
    Visitor visitor;
    @Extra
    Page page;
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the null set in onPause, so this handler is registered only while the
        // activity is in the foreground.
        MessageHandler.setActivityMessageHandler(handler);
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.android.soundrecorder.broadcast");
        registerReceiver(mReceiver, iFilter);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MessageHandler.setActivityMessageHandler(null);
        // The recorder is stopped on pause unless its state is 1.
        if (mRecorder.state() != 1) {
            mRecorder.stop();
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(SimpleItemEntity<AVIMTypedMessage> entity) {
        if (entity.getContent() instanceof AVIMAudioMessage) {
            // Voice messages are cached in the audio dir under the MD5 of their URL. downloadFile
            // writes to the same name, so a cached file plays directly next time.
            File audioFile = getCacheAudioFile(MD5Utility.md5Appkey(((AVIMAudioMessage) entity.getContent()).getAVFile().getUrl()));

            if (audioFile.exists()) {
                updateListView(audioFile, entity);
            } else {
                downloadFile(entity, MD5Utility.md5Appkey(((AVIMAudioMessage) entity.getContent()).getAVFile().getUrl()));
            }

        } else if (entity.getContent() instanceof AVIMImageMessage) {
            // The gallery receives every image in the list plus the index of the tapped one.
            ArrayList<String> arrayList = groupChatService.filterImageMsg(adapter.getList());
            GalleryActivity_.intent(this)
                    .imageUris(arrayList)
                    .index(groupChatService.getImageIndex(arrayList, entity))
                    .start();
        }
    }

    public void onEvent(final TContent tContent) {
        GroupAnnouncementActivity_.intent(this).convId(conversationId).isAdmin(tConversation.isAdmin()).start();
    }

    private TConversation tConversation;

    public void onEvent(Bundle bundle) {
        String action = bundle.getString("key_action");
        final SimpleItemEntity<AVIMTypedMessage> entity = (SimpleItemEntity<AVIMTypedMessage>) bundle.getSerializable("key_data");
        // Retry removes the entity from both the queue and the list, then re-adds it through
        // addMsgToList. It moves to the bottom with status 1 and is queued again before resending.
        if (action.equals("action_retry")) {
            sendWaitList.remove(entity);
            adapter.remove(entity);
            addMsgToList(entity);

            conversation.sendMessage(entity.getContent(), new AVIMConversationCallback() {
                @Override
                public void done(AVIMException e) {
                    if (e != null) {
                        entity.setStatus(2);
                        adapter.notifyDataSetChanged();
                    } else {
                        sendWaitList.remove(entity);
                        entity.setStatus(0);
                        groupChatService.updateListTimeData(adapter.getList());
                        adapter.notifyDataSetChanged();
                        finishSend();
                        AVIMTypedMessage content = entity.getContent();
                        TCMsg msg = new TCMsg();
                        if (content instanceof AVIMTextMessage) {
                            msg.setBody(((AVIMTextMessage) content).getText());
                            msg.setType(TFileType.TEXT);
                        } else if (content instanceof AVIMAudioMessage) {
                            msg.setBody(((AVIMAudioMessage) content).getFileUrl());
                            msg.setType(TFileType.AUDIO);
                        } else if (content instanceof AVIMImageMessage) {
                            msg.setBody(((AVIMImageMessage) content).getFileUrl());
                            msg.setType(TFileType.IMAGE);
                        }
                        msg.setId(content.getMessageId());
                        tChatService.sendMsg(conversationId, msg, new Callback<TCMsg>() {
                            @Override
                            public void onComplete(TCMsg result) {
                            }
                        });
                    }
                }
            });
        } else if (action.equals("action_msg")) {
            if (entity.getContent() instanceof AVIMTextMessage) {
                showMenuDialog(entity);
            }
        }
    }

    private void showMenuDialog(final SimpleItemEntity<AVIMTypedMessage> entity) {
        DialogUtil.showMenuDialog(this, R.array.msc_message_out_menus,
                new MenuDialog.OnMenuClick() {
                    @Override
                    public void onMenuClickChanged(MenuDialog dialog, int index) {
                        switch (index) {
                            case 0:
                                // Html.fromHtml turns the stored text into plain styled text
                                // before copying.
                                clipboardManager.setText(Html.fromHtml(((AVIMTextMessage) entity.getContent()).getText()));
                                ToastUtils.show(GroupChatActivity.this,
                                        R.string.msc_copy_success);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    @SystemService
    ClipboardManager clipboardManager;

    @Override
    public void onBackPressed() {
        // Any queued entry, including a failed one, makes back ask for confirmation before
        // leaving.
        if (sendWaitList.size() > 0) {
            CustomDialog mDialog = new CustomDialog.Builder(this)
                    .setMessage(R.string.msc_exit_chat_string)
                    .setPositiveButton(R.string.msc_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.msc_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
            mDialog.show();
        } else {
            finish();
        }
    }

    private void updateListView(File audioFile, SimpleItemEntity<AVIMTypedMessage> entity) {
        List<SimpleItemEntity> list = adapter.getList();
        for (SimpleItemEntity<AVIMTypedMessage> simpleItemEntity : list) {
            // Tapping the playing item stops it, and tapping another starts it. Every other item
            // is unchecked, so at most one is marked as playing. Items without a message id, such
            // as unsent ones, never match.
            if (simpleItemEntity.getContent().getMessageId() != null && simpleItemEntity.getContent().getMessageId().equals(entity.getContent().getMessageId())) {
                if (simpleItemEntity.isCheck()) {
                    mRecorder.stopPlayback();
                    simpleItemEntity.setCheck(false);
                } else {
                    mRecorder.startPlayback(0, audioFile);
                    simpleItemEntity.setCheck(true);
                }
            } else {
                simpleItemEntity.setCheck(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private File getCacheAudioFile(String name) {
        File sampleDir = application.getAudioDir();
        File file = new File(sampleDir, name);
        return file;
    }

    private void downloadFile(final SimpleItemEntity<AVIMTypedMessage> entity, String fileName) {
        final File audioFile = getCacheAudioFile(fileName);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(((AVIMAudioMessage) entity.getContent()).getAVFile().getUrl(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(audioFile));
                    try {
                        bos.write(responseBody);
                        bos.flush();
                    } finally {
                        bos.close();
                    }
                    // Plays only after the whole body has been written and closed.
                    updateListView(audioFile, entity);
                } catch (FileNotFoundException e) {
                    downloadAudioFailed();
                } catch (IOException e) {
                    downloadAudioFailed();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                downloadAudioFailed();
            }
        });
    }

    private void downloadAudioFailed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The mount receiver lives from onCreate to onDestroy, unlike mReceiver, which is
        // registered only between onResume and onPause.
        if (mSDCardMountEventReceiver != null) {
            unregisterReceiver(mSDCardMountEventReceiver);
            mSDCardMountEventReceiver = null;
        }
        AVIMMessageManager.unregisterMessageHandler(AVIMTypedMessage.class, handler);
    }

    private Recorder mRecorder;
    private boolean mStopUiUpdate;
    private RemainingTimeCalculator mRemainingTimeCalculator;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        mRecorder = new Recorder(this);
        mRecorder.setOnStateChangedListener(this);
        mRemainingTimeCalculator = new RemainingTimeCalculator();
        // Volume keys then adjust media volume, which voice playback uses.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        registerExternalStorageListener();

        mReceiver = new RecorderReceiver();
        handler = new ChatHandler();
    }

    private void bindDND() {
        // Per-conversation stats are keyed by user id concatenated with conversation id. For user
        // 42 and conversation "abc" the key is "42abc". Every read and write of these stats in
        // this class must build the key the same way.
        ConversationStats localStats = AppUtils.readObjectFromFile(getApplicationContext(), session.getUserId() + tConversation.getId(), ConversationStats.class);
        if (localStats == null) {
            localStats = new ConversationStats();
        }
        // Writes the stats back unchanged, or as new defaults, so the record exists once a
        // conversation has been opened.
        AppUtils.saveObjectToFile(getApplicationContext(), localStats, session.getUserId() + tConversation.getId());
    }

    private void registerExternalStorageListener() {
        if (mSDCardMountEventReceiver == null) {
            mSDCardMountEventReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Any mount change resets the recorder and hides the record counter.
                    mRecorder.reset();
                    showRecordCounter(false);
                }
            };
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
            iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            // Media mount broadcasts carry file: URIs. Without this data scheme the filter would
            // match none of them.
            iFilter.addDataScheme("file");
            registerReceiver(mSDCardMountEventReceiver, iFilter);
        }
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        titleBar.setRightSecondryRes(R.drawable.secondary_msc_group_notice_show);
        titleBar.showRightSecondryButton(View.VISIBLE);
        titleBar.setRightActionImage(R.drawable.common_title_right_imageview_bg);
        if (tConversation != null) {
            titleBar.setTitleName(tConversation.getTitle());
        }
    }

    @Override
    public void onRightActionChanged() {
        super.onRightActionChanged();
        if (tConversation != null) {
            GroupMsgDetailActivity_.intent(this).convId(conversationId).conversation(tConversation).start();
        }
    }

    @Override
    public void onRightSecondryAction() {
        toggleGroupNotice();
    }

    private void toggleGroupNotice() {
        if (rlNoticeView.getVisibility() == View.VISIBLE) {
            rlNoticeView.setVisibility(View.GONE);
            getTitleBar().setRightSecondryRes(R.drawable.secondary_msc_group_notice_show);
        } else {
            rlNoticeView.setVisibility(View.VISIBLE);
            getTitleBar().setRightSecondryRes(R.drawable.secondary_msc_group_notice_hide);
        }
    }

    private void initDataByConversationId(ArrayList<Long> ids) {
        conversation = MscApplication.getInstance().getIMClient().getConversation(conversationId);
        listView.setOnLoadListener(new AutoLoadListView.OnLoadListener() {
            @Override
            public void onPrevLoad() {
                loadOldMessages();
            }
        });
        loadMessagesWhenInit();

        tChatService.mgetUser(conversationId, ids, new Callback<Map<Long, TUser>>() {
            @Override
            public void onComplete(Map<Long, TUser> result) {
                user = result.get(session.getUserId());
                // Falls back to the session user on error as well, so user is normally set once
                // this call returns.
                if (user == null) {//服务器未返回user对象时使用当前会话用户
                    user = session.getUser();
                }
            }

            @Override
            public void onError(AppException ex) {
                super.onError(ex);
                user = session.getUser();
            }
        });
        tChatService.getNotices(conversationId, 0L, 3, new Callback<TContentPage>() {
            @Override
            public void onComplete(TContentPage result) {
                initViewPager(result);
            }
        });
    }

    private void initViewPager(TContentPage result) {
        PagerModelFactory factory = new PagerModelFactory();
        factory.addCommonFragment(initNoticeFragments(result.getItems()));
        noticeAdapter = new SimplePagerAdapter(getSupportFragmentManager(), factory);
        pager.setAdapter(noticeAdapter);
        indicator.setViewPager(pager);
        noticeAdapter.notifyDataSetChanged();
        // Indicator dots are hidden when there is at most one page.
        if (result.getItems().size() <= 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
    }

    private void loadOldMessages() {
        //每页加载多少条消息
        if (!isLoadingMessages.get() && adapter.getCount() >= page.getPageSize()) {
            isLoadingMessages.set(true);
            AVIMTypedMessage firstMsg = groupChatService.getfirstMessage(adapter);
            //获取当前列表最顶部消息的时间戳
            long time = firstMsg.getTimestamp();
            // The oldest message currently shown gives the timestamp anchor, and the query asks
            // for one page relative to it.
            conversation.queryMessages(null, time, page.getPageSize(), new AVIMMessagesQueryCallback() {
                @Override
                public void done(List<AVIMMessage> list, AVIMException e) {
                    if (filterException(e)) {
                        //过滤非AVIMTypedMessage消息
                        List<AVIMTypedMessage> typedMessages = filterMessages(list);
                        // An empty page means there is nothing older, so auto-load is switched off
                        // for the rest of the session.
                        if (typedMessages.size() == 0) {
                            ToastUtils.show(getApplicationContext(), "没有更早的消息了");
                            listView.setEnableLoad(false);
                        } else {
                            //消息按照时间升序排序.所以新获得的消息放在原消息列表的前面
                            List<SimpleItemEntity> newMessages = new ArrayList<>();
                            newMessages.addAll(groupChatService.getGroupMsgs(typedMessages));
                            newMessages.addAll(adapter.getList());
                            adapter.setList(newMessages);
                            groupChatService.updateListTimeData(adapter.getList());
                            adapter.notifyDataSetChanged();
                            // Older messages are prepended, so index size-1 is the last newly
                            // loaded item, sitting just above what was on top before. For example,
                            // 20 older messages put the selection at 19 and keep the user's place.
                            listView.setSelection(typedMessages.size() - 1);
                        }
                    }
                    // Runs on error too, so the list's loading state and the in-flight flag are
                    // always released.
                    listView.setOnLoadComplete();
                    isLoadingMessages.set(false);
                }
            });
        }
    }

    private void loadMessagesWhenInit() {
        if (!isLoadingMessages.get()) {
            isLoadingMessages.set(true);
            conversation.queryMessages(page.getPageSize(), new AVIMMessagesQueryCallback() {
                @Override
                public void done(List<AVIMMessage> list, AVIMException e) {
                    if (filterException(e)) {
                        List<AVIMTypedMessage> typedMessages = filterMessages(list);
                        adapter.addList(groupChatService.getGroupMsgs(typedMessages));
                        groupChatService.updateListTimeData(adapter.getList());
                        adapter.notifyDataSetChanged();
                        scrollToLast();
                        updateUnread();
                    }
                    isLoadingMessages.set(false);
                }
            });
        }
    }

    //刷新本会话的最新预览,并将未读数清零
    private void updateUnread() {
        ConversationStats localStats = AppUtils.readObjectFromFile(getApplicationContext(), session.getUserId() + conversationId, ConversationStats.class);
        if (localStats == null) {
            localStats = new ConversationStats();
        }
        AVIMTypedMessage latestMsg = groupChatService.getLastMessage(adapter);
        if (latestMsg instanceof AVIMTextMessage) {
            localStats.setLatestPreview(getAVIMPreview(((AVIMTextMessage) latestMsg).getAttrs(), ((AVIMTextMessage) latestMsg).getText()));
        } else if (latestMsg instanceof AVIMAudioMessage) {
            localStats.setLatestPreview(getAVIMPreview(((AVIMAudioMessage) latestMsg).getAttrs(), "[语音]"));
        } else if (latestMsg instanceof AVIMImageMessage) {
            localStats.setLatestPreview(getAVIMPreview(((AVIMImageMessage) latestMsg).getAttrs(), "[图片]"));
        }
        if (latestMsg != null) localStats.setTimeStamp(latestMsg.getTimestamp());
        // Opening the conversation clears its unread count and the stored last-at value, and
        // stores the newest loaded message as the preview.
        localStats.resetUnreadCount();
        localStats.setLastAt("");
        AppUtils.saveObjectToFile(getApplicationContext(), localStats, session.getUserId() + conversationId);
    }

    private String getAVIMPreview(Map<String, Object> attrs, String text) {
        // Preview format is the sender name attribute, a full-width colon, then the text. For
        // example, "Ann：hi", or "Ann：[语音]" for audio.
        return attrs.get("name") + "：" + text;
    }

    private void scrollToLast() {
        listView.smoothScrollToPosition(listView.getCount() - 1);
    }

    private List<AVIMTypedMessage> filterMessages(List<AVIMMessage> messages) {
        List<AVIMTypedMessage> typedMessages = new ArrayList<>();
        for (AVIMMessage message : messages) {
            if (message instanceof AVIMTypedMessage) {
                typedMessages.add((AVIMTypedMessage ) message);
            }
        }
        return typedMessages;
    }

    private List<? extends Fragment> initNoticeFragments(List<TContent> result) {
        ArrayList<Fragment> fragments = new ArrayList<>();
        // With no notices, a single empty notice page is added, so the pager always has at least
        // one page.
        if (result.isEmpty()) {
            fragments.add(GroupNoticeFragment_.builder().build());
        } else {
            for (TContent tContent : result) {
                fragments.add(GroupNoticeFragment_.builder().tContent(tContent).build());
            }
            ConversationStats localStats = AppUtils.readObjectFromFile(getApplicationContext(), session.getUserId() + conversationId, ConversationStats.class);
            if (localStats == null) {
                localStats = new ConversationStats();
            }
            // The first notice is taken as the latest. A missing date counts as 0.
            long latestNoticeTime = NumUtils.defaultLong(result.get(0).getDate(), 0L);
            // The notice panel opens by itself only when that latest notice differs from the one
            // stored, so each new notice set auto-opens once.
            if (localStats.getLatestNoticeTimeStamp() != latestNoticeTime) {
                toggleGroupNotice();
                localStats.setLatestNoticeTimeStamp(latestNoticeTime);//　记录展示通知的时间戳
                AppUtils.saveObjectToFile(getApplicationContext(), localStats, session.getUserId() + conversationId);
            }
        }
        return fragments;
    }

    @AfterTextChange
    void afterEditTextChange() {
        if (editText.getText().toString().isEmpty()) {
            toggleRightButtonToOption();
        } else {
            toggleRightButtonToSend();
        }
    }

    @TextChange
    void editTextChange(CharSequence s, TextView hello, int before,
                        int start, int count) {
        if (count == 1) {
            try {
                // cursorPos was captured before the change, so this picks out the single character
                // just typed at the old cursor. An "@" opens the member picker. Pastes of several
                // characters are ignored because count must be 1.
                CharSequence input = s.subSequence(cursorPos, cursorPos + count);
                if (input.toString().equalsIgnoreCase("@")) {
                    GroupMembersActivity_.intent(this).tConversation(tConversation).convId(conversationId).blPickMember(true).startForResult(112);
                }
            } catch (IndexOutOfBoundsException e) {}
        }
    }

    @OnActivityResult(112)
    void onMemberResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            String member = data.getStringExtra("member");
            // The picked member name is appended at the end of the text with a trailing space,
            // after the "@" already typed.
            member += " ";
            editText.append(member);
        }
    }

    @BeforeTextChange
    void beforeEditTextChange(TextView editText, CharSequence s, int start,
                              int count, int after) {
        cursorPos = editText.getSelectionEnd(); // 当前光标结束的位置，用于判断新输入的字符是否为@
        inputAfterText = s.toString();
    }


    @Click
    void optionalClick(View v) {
        optionView.dismiss();
        if (inputState == InputState.text || inputState == InputState.emoji) {
            inputState = InputState.audio;
            layout_input.setVisibility(View.GONE);
            btn_record.setVisibility(View.VISIBLE);
            optionBtn.setImageResource(R.drawable.add_msc_edit_input_btn_bg);
            toggleRightButtonToOption();
            emojiView.setVisibility(View.GONE);
            // Posted so the keyboard is hidden after the layout changes above have been queued.
            emojiView.post(new Runnable() {
                @Override
                public void run() {
                    btn_expression.setImageResource(R.drawable.expression_btn_bg);
                    DeviceUtil.hideIME(getApplicationContext(), editText);
                }
            });
        } else if (inputState == InputState.audio) {
            inputState = InputState.text;
            layout_input.setVisibility(View.VISIBLE);
            btn_record.setVisibility(View.GONE);
            if (editText.getText().toString().isEmpty()) {
                toggleRightButtonToOption();
            } else {
                toggleRightButtonToSend();
            }
            optionBtn.setImageResource(R.drawable.voice_msc_edit_input_btn_bg);
            editText.requestFocus();
            emojiView.setVisibility(View.GONE);
            emojiView.post(new Runnable() {
                @Override
                public void run() {
                    btn_expression.setImageResource(R.drawable.expression_btn_bg);
                    DeviceUtil.showIME(getApplicationContext(), editText);
                }
            });
        }
    }


    private void toggleRightButtonToOption() {
        rightButtonOptionState = RightButtonOptionState.OPTION;
        rightOptionBtn.setText("");
        rightOptionBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.add_hor_msc_edit_extend_hint_btn_bg,
                0, 0);
        rightOptionBtn.setBackgroundResource(R.drawable.common_bg_button_bg);
    }

    private void toggleRightButtonToSend() {
        rightOptionBtn.setText(R.string.common_send);
        rightOptionBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        rightOptionBtn.setBackgroundResource(R.drawable.common_msg_send_btn_bg);
        rightButtonOptionState = RightButtonOptionState.SEND;
    }

    @Touch
    boolean editInputTouch(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            inputState = InputState.text;
            editText.requestFocus();
            btn_expression.setImageResource(R.drawable.expression_btn_bg);
            emojiView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    emojiView.setVisibility(View.GONE);
                    optionView.dismiss();
                }
            }, 50);
        }
        // Returns false so the edit text still handles the touch, for example for cursor
        // placement.
        return false;
    }

    // 是否发送音频
    private boolean blSendAudio = false;
    private long time = 0;
    private boolean isHighQuality = false;
    private long mMaxFileSize = -1;

    @Touch
    boolean btn_record(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            time = System.currentTimeMillis();
            blSendAudio = true;
            showRecordCounter(true);
            startRecording();
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            // Press length in whole seconds, truncated. For example, a 900 ms press gives 0 and
            // counts as too short, while 1000 ms gives 1 and is sent.
            int i = (int) (Math.abs(System.currentTimeMillis() - time) / 1000);
            if (i < 1) {
                blSendAudio = false;
                toastTooShort();
            }
            stopRecordingAndSend();
        }
        // Returning false lets the button keep its normal touch handling.
        return false;
    }

    /**
     * Only stops the recorder. Sending follows from the resulting state change in onStateChanged.
     * mStopUiUpdate is set first so a timer tick already queued does not run updateTimerView
     * again.
     */
    private void stopRecordingAndSend() {
        mStopUiUpdate = true;
        // When the press was too short, toastTooShort() hides the record layout itself after its
        // delay, so the counter is not hidden here.
        if (blSendAudio) {
            showRecordCounter(false);
        }
        mRecorder.stop();
    }

    private void startRecording() {
        mRemainingTimeCalculator.reset();
        if (!EnviromentUtils.checkSDCard()) {
            showToast(R.string.msc_insert_sd_card);
            showRecordCounter(false);
        } else if (!mRemainingTimeCalculator.diskSpaceAvailable()) {
            showToast(R.string.msc_storage_is_full);
            showRecordCounter(false);
        } else {
            mStopUiUpdate = false;
            stopAudioPlayback();
            // The bit rate is fed to the remaining-time calculator. The output format follows
            // isHighQuality: AMR_WB when set, AMR_NB otherwise.
            mRemainingTimeCalculator.setBitRate(16384);
            int outputFileFormat = isHighQuality
                    ? MediaRecorder.OutputFormat.AMR_WB
                    : MediaRecorder.OutputFormat.AMR_NB;
            mRecorder.startRecording(
                    outputFileFormat, String.valueOf(System.currentTimeMillis()),
                    ".amr", isHighQuality, mMaxFileSize);

            // -1 means no size limit, so the calculator is only told about a limit when one is
            // set.
            if (mMaxFileSize != -1) {
                mRemainingTimeCalculator.setFileSizeLimit(
                        mRecorder.sampleFile(), mMaxFileSize);
            }
        }
    }

    private void showToast(int resId) {
        ToastUtils.show(getApplicationContext(), resId);
    }

    // 录音最长60秒，剩余不足10秒时显示倒计时
    private void updateTimerView() {
        long time = mRecorder.progress();
        // Countdown against a 60-second cap. At a progress of 52, timeLeft is 8 and is shown. From
        // 60 on, recording stops instead of rescheduling.
        long timeLeft = 60 - time;
        if (timeLeft < 10) {
            tv_record_counter.setVisibility(View.VISIBLE);
            tv_record_counter.setText(getResources().getString(R.string.msc_seconds_remaining, timeLeft));
        } else {
            tv_record_counter.setVisibility(View.INVISIBLE);
        }
        if (time >= 60) {
            stopRecordingAndSend();
        } else {
            // Re-checks about twice a second while recording. Each tick goes through mUpdateTimer,
            // which honours mStopUiUpdate.
            mHandler.postDelayed(mUpdateTimer, 500);
        }
    }

    private void toastTooShort() {
        mStopUiUpdate = true;
        // Drops any pending timer tick, shows the too-short notice, and hides the layout 500 ms
        // later.
        mHandler.removeCallbacks(mUpdateTimer);
        iv_record.setImageResource(R.drawable.volume_0_msc_record_bg);
        tv_too_short.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                record_layout.setVisibility(View.INVISIBLE);
                tv_too_short.setVisibility(View.GONE);
            }
        }, 500);
    }

    private void stopAudioPlayback() {
        // Broadcasts a pause command to a music player listening for it, so its audio is not
        // playing while recording.
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        sendBroadcast(i);
    }

    private void showRecordCounter(boolean btrue) {
        if (btrue) {
            iv_record.setImageResource(R.drawable.msc_audio_record_animation);
            record_layout.setVisibility(View.VISIBLE);
            // The cast relies on the resource set just above being an animation list.
            AnimationDrawable animationDrawable = (AnimationDrawable) iv_record.getDrawable();
            animationDrawable.start();
            btn_record.setText(R.string.msc_sendvideo_speak_end);
        } else {
            record_layout.setVisibility(View.INVISIBLE);
            Drawable drawable = iv_record.getDrawable();
            // Stop is called only when the image is still the animation. toastTooShort may already
            // have swapped in a static drawable.
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
            btn_record.setText(R.string.msc_sendvideo_speak_start);
        }
    }

    private final Handler mHandler = new Handler();
    @Click
    void btn_expression() {
        btn_record.setVisibility(View.GONE);
        layout_input.setVisibility(View.VISIBLE);
        editText.requestFocus();
        optionBtn.setImageResource(R.drawable.voice_msc_edit_input_btn_bg);
        if (editText.getText().length() == 0) {
            toggleRightButtonToOption();
        } else {
            toggleRightButtonToSend();
        }
        if (inputState == InputState.audio) {
            DeviceUtil.hideIME(getApplicationContext(), editText);
            optionView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    emojiView.setVisibility(View.VISIBLE);
                    btn_expression.setImageResource(R.drawable.expression_ksave_alpha_btn_bg);
                    optionView.dismiss();
                }
            }, 50);
            inputState = InputState.emoji;
        } else if (inputState == InputState.emoji) {
            DeviceUtil.showIME(getApplicationContext(), editText);
            optionView.dismiss();
            emojiView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    emojiView.setVisibility(View.GONE);
                    btn_expression.setImageResource(R.drawable.expression_btn_bg);
                }
            }, 50);
            inputState = InputState.text;
        } else {
            DeviceUtil.hideIME(getApplicationContext(), editText);
            optionView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    emojiView.setVisibility(View.VISIBLE);
                    btn_expression.setImageResource(R.drawable.expression_ksave_alpha_btn_bg);
                    optionView.dismiss();
                }
            }, 50);
            inputState = InputState.emoji;
        }
    }

    private void initOption() {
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
                optionView.dismiss();
                ImageAlbumsActivity_.intent(GroupChatActivity.this).startForResult(111);
            }
        });
    }

    @OnActivityResult(111)
    void onResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            ArrayList<String> list = data.getStringArrayListExtra("key_path_list");
            // Each picked path is sent as a separate image message.
            for (String path : list) {
                sendImage(new File(path));
            }
        }
    }

    @Click
    void sendClick() {
        // The right button sends when there is text, and otherwise opens the option panel.
        if (rightButtonOptionState == RightButtonOptionState.SEND) {
            sendText();
        } else {
            showOptionPannel();
        }
    }

    public void sendText() {
        if (preCheck()) {
            final AVIMTextMessage message = new AVIMTextMessage();
            message.setText(editText.getText().toString());
            Map<String, Object> attrs = new HashMap<String, Object>();
            attrs.put("name", getRole());
            attrs.put("avatarUrl", getAvatarUrl());
            message.setAttrs(attrs);
            message.setTimestamp(System.currentTimeMillis());
            updateConversationLatestPreview(getRole() + "\uff1a" + message.getText());
            final SimpleItemEntity<AVIMTypedMessage> entity = ItemEntityCreator.create(message).setModelView(SelfIMView_.class);
            editText.setText("");
            addMsgToList(entity);
            conversation.sendMessage(message, new AVIMConversationCallback() {
                @Override
                public void done(AVIMException e) {
                    if (e != null) {
                        entity.setStatus(2);
                        adapter.notifyDataSetChanged();
                    } else {
                        sendWaitList.remove(entity);
                        entity.setStatus(0);
                        groupChatService.updateListTimeData(adapter.getList());
                        adapter.notifyDataSetChanged();
                        finishSend();
                        TCMsg msg = new TCMsg();

                        msg.setBody(message.getText());
                        msg.setId(message.getMessageId());
                        msg.setType(TFileType.TEXT);
                        // Mirrors the message to the chat service only after a successful send, so
                        // the record carries the id from the sent message. The mirror's result is
                        // not used.
                        tChatService.sendMsg(conversationId, msg, new Callback<TCMsg>() {
                            @Override
                            public void onComplete(TCMsg result) {
                            }
                        });
                    }
                }
            });

        }
    }

    private boolean preCheck() {
        boolean z;
        // Blocks sending only when the ban flag is present and true. A missing user, stat or flag
        // lets the message through.
        if (user != null && user.getStat() != null && user.getStat().isBan() != null && user.getStat().isBan()) {
            ToastUtils.show(getApplicationContext(), "您已被禁言，如有疑问请私信群组负责人");
            z = false;
        } else {
            z = true;
        }
        return z;
    }

    private String getAvatarUrl() {
        return user == null ? session.getUser().getAvatarUrl() : user.getAvatarUrl();
    }

    private String getRole() {
        if (user == null) {
            user = session.getUser();
        }
        // Display name gets the title in parentheses when there is one. Name "Ann" with title
        // "Admin" gives "Ann(Admin)". A null user falls back to the session user and is cached
        // into user.
        return StringUtils.isEmpty(user.getTitle()) ? user.getName() : user.getName() + "(" + user.getTitle() + ")";
    }

    public void finishSend() {
        scrollToLast();
    }

    private void showOptionPannel() {
        DeviceUtil.hideIME(getApplicationContext(), editText);
        optionView.postDelayed(new Runnable() {
            @Override
            public void run() {
                emojiView.setVisibility(View.GONE);
                optionView.show();
            }
        }, 50);
    }

    @Override
    public void onCorpusSelected(Emoji emoji) {
        String content = editText.getText().toString();
        // The length limit only stops emoji insertion once the text reaches 500 as
        // StringUtils.count measures it. Typed text is not limited here.
        if (StringUtils.count(content) < MAX_TEXT_LENGTH_LIMIT) {
            SpannableString spannableString = EmojiConversionUtil
                    .getInstace(getApplicationContext()).addFace(getApplicationContext(), emoji.getId(), emoji.getCharacter(), (int) editText.getTextSize());
            // Inserted at the cursor as a span sized to the edit text's font.
            editText.getText().insert(editText.getSelectionStart(), spannableString);
        }
    }

    @Override
    public void onCorpusDeleted() {
        // Simulates a DEL key down so the edit text deletes one character or emoji span before the
        // cursor, as the keyboard would.
        KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
        editText.dispatchKeyEvent(event);
    }

    @Override
    public void onTextEmojiSelected(String emoji) {
        editText.getText().insert(editText.getSelectionStart(), emoji);
    }

    private RecorderReceiver mReceiver;
    private BroadcastReceiver mSDCardMountEventReceiver = null;

    private int mState;

    /**
     * Recorder state callback. mState holds the previous state and is only overwritten at the end,
     * so each branch below can tell which state the recorder is leaving.
     */
    @Override
    public void onStateChanged(int state) {
        if (state == 1) {
            updateTimerView();
        } else if (state == 0) {
            // Leaving state 2 clears every item's check flag. updateListView uses that flag to
            // mark the one message being played.
            if (mState == 2) {
                List<SimpleItemEntity> list = adapter.getList();
                for (SimpleItemEntity entity : list) {
                    entity.setCheck(false);
                }
                adapter.notifyDataSetChanged();
            } else if (mState == 1) {
                // Audio is actually sent here, when the state falls from 1 to 0 after
                // stopRecordingAndSend(), not in the touch handler. blSendAudio is false when the
                // press was too short, so that recording is dropped.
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

    private void sendAudio() {
        if(preCheck()) {
            try {
                final AVIMAudioMessage message = new AVIMAudioMessage(mRecorder.sampleFile());
                Map<String, Object> attrs = new HashMap<String, Object>();
                attrs.put("name", getRole());
                attrs.put("avatarUrl", getAvatarUrl());
                // Duration is stored as a rounded whole number in string form.
                attrs.put("duration", String.valueOf(Math.round(message.getDuration())));
                message.setAttrs(attrs);
                message.setTimestamp(System.currentTimeMillis());
                updateConversationLatestPreview(getRole() + "\uff1a[语音]");
                final SimpleItemEntity<AVIMTypedMessage> entity = ItemEntityCreator.create(message).setModelView(SelfIMView_.class);
                addMsgToList(entity);
                conversation.sendMessage(message, new AVIMConversationCallback() {
                    @Override
                    public void done(AVIMException e) {
                        if (e != null) {
                            entity.setStatus(2);
                            adapter.notifyDataSetChanged();
                        } else {
                            sendWaitList.remove(entity);
                            entity.setStatus(0);
                            groupChatService.updateListTimeData(adapter.getList());
                            adapter.notifyDataSetChanged();
                            finishSend();
                            TCMsg msg = new TCMsg();
                            msg.setBody(message.getFileUrl());
                            msg.setId(message.getMessageId());
                            msg.setType(TFileType.AUDIO);
                            tChatService.sendMsg(conversationId, msg, new Callback<TCMsg>() {
                                @Override
                                public void onComplete(TCMsg result) {
                                }
                            });

                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.show(getApplicationContext(), "语音发送失败");
            }
        }
    }

    private void addMsgToList(SimpleItemEntity<AVIMTypedMessage> entity) {
        // Status 1 is set and the entity is queued before any network call, so it shows at once.
        // Each send callback sets 2 on error and 0 on success.
        entity.setStatus(1);
        sendWaitList.add(entity);
        adapter.addItem(entity);
        groupChatService.updateListTimeData(adapter.getList());
        adapter.notifyDataSetChanged();
    }

    private void updateConversationLatestPreview(String preview) {
        ConversationStats localStats = AppUtils.readObjectFromFile(getApplicationContext(), session.getUserId() + conversationId, ConversationStats.class);
        if (localStats == null) {
            localStats = new ConversationStats();
        }
        localStats.setLatestPreview(preview);
        localStats.setTimeStamp(System.currentTimeMillis());
        AppUtils.saveObjectToFile(getApplicationContext(), localStats, session.getUserId() + conversationId);
    }

    private void sendImage(File file) {
        if(preCheck()) {
            try {
                final AVIMImageMessage message = new AVIMImageMessage(file);
                Map<String, Object> attrs = new HashMap<String, Object>();
                attrs.put("name", getRole());
                attrs.put("avatarUrl", session.getUser().getAvatarUrl());
                message.setAttrs(attrs);
                message.setTimestamp(System.currentTimeMillis());
                updateConversationLatestPreview(getRole() + "\uff1a[图片]");
                final SimpleItemEntity<AVIMTypedMessage> entity = ItemEntityCreator.create(message).setModelView(SelfIMView_.class);
                addMsgToList(entity);
                conversation.sendMessage(message, new AVIMConversationCallback() {
                    @Override
                    public void done(AVIMException e) {
                        if (e != null) {
                            entity.setStatus(2);
                            adapter.notifyDataSetChanged();
                        } else {
                            sendWaitList.remove(entity);
                            entity.setStatus(0);
                            groupChatService.updateListTimeData(adapter.getList());
                            adapter.notifyDataSetChanged();
                            finishSend();
                            TCMsg msg = new TCMsg();
                            msg.setBody(message.getFileUrl());
                            msg.setId(message.getMessageId());
                            msg.setType(TFileType.IMAGE);
                            tChatService.sendMsg(conversationId, msg, new Callback<TCMsg>() {
                                @Override
                                public void onComplete(TCMsg result) {
                                }
                            });


                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReturnBitmap(String strUri, ImageView imageView, Bitmap bitmap, File file) {
        sendImage(file);
    }

    public class ChatHandler extends AVIMTypedMessageHandler<AVIMTypedMessage> {
        @Override
        public void onMessage(AVIMTypedMessage message, AVIMConversation conversation, AVIMClient client) {
            if (GroupChatActivity.this.conversation != null && conversation.getConversationId().equals(GroupChatActivity.this.conversation.getConversationId())) {
                //正在聊天的对话，无未读数，直接添到对话界面
                adapter.addItem(ItemEntityCreator.create(message).setModelView(OtherIMView_.class));
                adapter.notifyDataSetChanged();
                updateConversationCache(true, message);
                //发现ban, 解ban消息，修改user对象
                if (message instanceof AVIMTextMessage) {
                    Map<String, Object> attrs = ((AVIMTextMessage) message).getAttrs();
                    if (attrs.get("_t") instanceof Integer) {
                        Integer type = (Integer) attrs.get("_t");
                        if (type == 2) {//消息种类,2->ban, 3->解ban, 4->解散群
                            if (user != null && user.getStat() != null) user.getStat().setBan(true);
                        } else if (type == 3) {
                            if (user != null && user.getStat() != null) user.getStat().setBan(false);
                        } else if (type == 4) {
                            ToastUtils.show(getApplicationContext(), "该群已被解散");
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.belnevia.msc.refreshGroupList"));
                            finish();
                        }
                    }
                }
            } else {
                //非正在聊天的对话，存储到本地缓存，并变更未读数
                updateConversationCache(false, message);
            }
        }
    }

    private void updateConversationCache(boolean blCurrentConv, AVIMTypedMessage message) {
        ConversationStats localStats = AppUtils.readObjectFromFile(getApplicationContext(), session.getUserId() + message.getConversationId(), ConversationStats.class);
        // Per-user record shared across conversations, keyed "conv" plus the user id. For user 42
        // that is "conv42". Every incoming message updates it, as well as the per-conversation
        // record.
        ConversationStats feedBackStats = AppUtils.readObjectFromFile(getApplicationContext(), "conv" + session.getUserId(), ConversationStats.class);
        if (localStats == null) {
            localStats = new ConversationStats();
        }
        if (feedBackStats == null) {
            feedBackStats = new ConversationStats();
        }
        updateLatestMessage(blCurrentConv, message, feedBackStats);
        updateLatestMessage(blCurrentConv, message, localStats);
        if (message instanceof AVIMTextMessage) {
            Map<String, Object> attrs = ((AVIMTextMessage) message).getAttrs();
            if (attrs.get("_t") instanceof Integer) {
                Integer type = (Integer) attrs.get("_t");
                //消息种类,4->解散群
                if (type == 4) {
                    // This check runs before setConversationId below overwrites the stored id. It
                    // therefore compares against the conversation that last updated this record,
                    // and swaps in the fixed hint only when that conversation is the one being
                    // dissolved.
                    if (message.getConversationId().equals(feedBackStats.getConversationId())) {
                        feedBackStats.setLatestPreview("在这里可以和商家、帮帮负责人即时聊天哦");
                    }
                }
            }
        }
        // The shared record always ends up pointing at the conversation of the most recent
        // incoming message, whichever conversation that is.
        feedBackStats.setConversationId(message.getConversationId());
        AppUtils.saveObjectToFile(getApplicationContext(), localStats, session.getUserId() + message.getConversationId());
        //保存反馈
        AppUtils.saveObjectToFile(getApplicationContext(), feedBackStats, "conv" + session.getUserId());
    }

    private void updateLatestMessage(boolean blCurrentConv, AVIMTypedMessage message, ConversationStats stats) {
        stats.setTimeStamp(message.getTimestamp());
        // Unread count is raised only for conversations that are not open. The timestamp and
        // preview are always updated.
        if (!blCurrentConv) {
            stats.increaseUnreadCount();
        }
        if (message instanceof AVIMTextMessage) {
            stats.setLatestPreview(getAVIMPreview(((AVIMTextMessage) message).getAttrs(), ((AVIMTextMessage) message).getText()));
        } else if (message instanceof AVIMAudioMessage) {
            stats.setLatestPreview(getAVIMPreview(((AVIMAudioMessage) message).getAttrs(), "[语音]"));
        } else if (message instanceof AVIMImageMessage) {
            stats.setLatestPreview(getAVIMPreview(((AVIMImageMessage) message).getAttrs(), "[图片]"));
        }
    }

    private class RecorderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isRecording;
            if (intent.hasExtra("is_recording")) {
                isRecording = intent.getBooleanExtra("is_recording", false);
                // Turns the external is_recording flag into recorder state 1 or 0, and passes
                // error codes on to the recorder.
                mRecorder.setState(isRecording ? 1 : 0);
            } else if (intent.hasExtra("error_code")) {
                int error = intent.getIntExtra("error_code", 0);
                mRecorder.setError(error);
            }
        }
    }

    // 录音期间定时刷新剩余时间
    private Runnable mUpdateTimer = new Runnable() {
        @Override
        public void run() {
            // A tick posted before recording stopped must not restart the loop, hence the flag
            // check.
            if (!mStopUiUpdate) {
                updateTimerView();
            }
        }
    };
}
