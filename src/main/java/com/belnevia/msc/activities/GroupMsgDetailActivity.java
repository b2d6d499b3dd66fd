/*
 * Shows a group conversation's details and lets the user change its do-not-disturb setting, open
 * the QR code, announcement and member screens, and dismiss the group. afterViews starts a chain
 * of calls: getConversation fills the views, then getMembers fills the avatar row. The id in
 * convId is sent with every service call, while the conversation field supplies the admin flag,
 * URL and cache-key id. The do-not-disturb listener is attached only once loading ends, and each
 * switch change sends toggleDnd and saves the new state in a per-user, per-conversation cache
 * file.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.groupchat.ConversationStats;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.openapi.msg.TChatService;
import com.belnevia.msc.openapi.msg.TConversation;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.openapi.user.TUserPage;
import com.belnevia.msc.preferenceshelper.UserPrefs_;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.R;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.CircleImageView;
import com.belnevia.widget.views.SwitchButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.thrift.async.AsyncMethodCallback;

@SuppressWarnings("deprecation")
public class GroupMsgDetailActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    SwitchButton disturb;
    Button btn_dismiss;
    LinearLayout ll_work;
    TextView tv_groupmembers_nums,tv_workcontent,tv_workdate,tv_workloc;
    /**
     * Avatar views filled in list order by showAvatarImage; it reads up to six indices, so the
     * list needs at least six entries.
     */
    ArrayList<CircleImageView> avatarList;

    @Inject
    TChatService.AsyncIface asyncIface;
    @Inject
    Session session;
    TConversation conversation;
    String convId;
    LauncherHandler launcherHandler;
    UserPrefs_ userPrefs;
    DisplayOption displayOption;

    private Context context;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(3);
        titleBar.setTitleName(getString(R.string.group_detail_title));
    }

    void afterViews() {
        context = this;
        // Only admins see the dismiss button; for others it takes no layout space.
        btn_dismiss.setVisibility(conversation.isAdmin() ? View.VISIBLE : View.GONE);
        getDatas();

    }

    private void getDatas() {
        if (convId != null) {
            // Nothing is loaded when convId is null, and then the switch listener is never
            // attached.
            asyncIface.getConversation(convId, new AsyncMethodCallback<TConversation>() {
                @Override
                public void onComplete(final TConversation o) {
                    initViews(o);
                    // The listener is attached after initViews so that its setChecked calls do not
                    // reach onCheckedChanged and send a toggleDnd request for a value the server
                    // already holds.
                    disturb.setOnCheckedChangeListener(GroupMsgDetailActivity.this);

                }

                @Override
                public void onError(Exception e) {
                    // On failure the listener is still attached so the switch keeps working,
                    // though it shows its default state.
                    disturb.setOnCheckedChangeListener(GroupMsgDetailActivity.this);

                }
            });
        }
    }

    private void initViews(TConversation o) {
        // isDnd returns a boxed Boolean; null is treated as off, and unboxing null in setChecked
        // would throw.
        if (o.isDnd()==null){
            disturb.setChecked(false);
        }else {
            disturb.setChecked(o.isDnd());
        }

        int nums = o.getMemberCount();
        // The count is wrapped in parentheses, so 12 members show as "(12)".
        tv_groupmembers_nums.setText("("+nums+")");
        Map<String, String> attrs = o.getAttrs();
        for (Map.Entry<String,String> attr : attrs.entrySet()){
            Log.d("cj","key:"+attr.getKey() +"value:" + attr.getValue());
        }
        Log.d("cj","url" + conversation.getUrl());
        String content = o.getTitle();
        // Date and location come from the attribute map under the keys "date" and "addr"; a
        // missing key or null title leaves that text view as it was.
        String date = attrs.get("date");
        String loc = attrs.get("addr");
        if(content != null){
            tv_workcontent.setText(content);
        }
        if(date != null){
            tv_workdate.setText(date);
        }
        if(loc != null){
            tv_workloc.setText(loc);
        }
        // The member request runs only after conversation details have arrived, so avatars never
        // load before the rest of the view.
        getAvatar();
    }

    private void getAvatar() {
        // The returned page's items go to showAvatarImage; the error handler is empty, so a
        // failure leaves the avatar row unchanged.
        asyncIface.getMembers(convId, 0L, 20, new AsyncMethodCallback<TUserPage>() {
            @Override
            public void onComplete(TUserPage tuserPage) {
                showAvatarImage(tuserPage.getItems());
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    private void showAvatarImage(final List<TUser> items) {
        if (items != null) {
            // At most six avatars are shown: with 4 members indices 0 to 3 are filled, with 20
            // members only 0 to 5. A null list changes nothing.
            int length = 6;
            if (items.size() < 6) {
                length = items.size();
            }

            for (int i = 0; i < length; i++) {
                avatarList.get(i).setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(items.get(i).getAvatarUrl(), avatarList.get(i), displayOption.mUserIconDisplayImageOptions);
            }
        }
    }

    void clickLayouts(View v) {
        switch (v.getId()) {
            case R.id.ll_qrcode:
                // The QR-code row hands the conversation URL to the launcher handler to open.
                launcherHandler.start(context, conversation.getUrl());
                break;
            case R.id.ll_work:
                GroupAnnouncementActivity_.intent(context)
                        .convId(convId)
                        .isAdmin(conversation.isAdmin())
                        .start();
                break;
            case R.id.ll_groupmembers:
                GroupMembersActivity_.intent(context)
                        .convId(convId)
                        .tConversation(conversation)
                        .start();
                break;

        }
    }

    void clickDismissBtn() {
        // Dialog id 1 is the only dialog this class opens; its positive button leads to
        // dismissGroup.
        showSncStyleDialog(1, R.string.tips_dismiss_group, R.string.confirm_common, R.string.cancel_common);
    }

    @Override
    protected void onClickDialogPositiveButton(int what) {
        super.onClickDialogPositiveButton(what);
        // The dialog id is not checked here because the dismiss confirmation is the only dialog
        // shown from this class.
        dismissGroup();
    }

    private void dismissGroup() {
        asyncIface.dismissConversation(convId, new AsyncMethodCallback<Void>() {
            @Override
            public void onComplete(Void aVoid) {
                ToastUtils.show(context, "解散群组成功");
                // The local broadcast lets any screen registered for this action reload its group
                // list after the dismissal.
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                        new Intent("com.belnevia.msc.refreshGroupList"));
                //解散完成退出
                if(android.os.Build.VERSION.SDK_INT >= 16) {
                    finishAffinity();
                } else {
                    finish();
                }
            }

            @Override
            public void onError(Exception e) {
                ToastUtils.show(context, "解散群组失败");
            }
        });
    }

    /**
     * switchbutton checked status has changed listener
     *
     * @param compoundButton the check button
     * @param check          current status(isChecked,true:is Checked,false: is unChecked)
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, final boolean check) {
        // The request carries no on/off value, only the conversation and user id. On success the
        // switch's new state is written to the local cache.
        asyncIface.toggleDnd(convId, session.getUserId(), new Callback<Boolean>() {
            @Override
            public void onComplete(Boolean aBoolean) {
                //取缓存。没有则new；后保存存入缓存。
                ConversationStats conversationStats = com.belnevia.msc.core.util.AppUtils
                        .readObjectFromFile(getApplicationContext(),
                                session.getUserId() + conversation.getId(),
                                ConversationStats.class);
                // The cache key joins the user id and conversation id, so user "u1" and
                // conversation "c9" give "u1c9". A missing file starts a fresh stats object, so
                // other cached fields are kept when the file exists.
                if (conversationStats == null) {
                    conversationStats = new ConversationStats();
                }
                conversationStats.setDnd(check);
                com.belnevia.msc.core.util.AppUtils.saveObjectToFile(
                        getApplicationContext(), conversationStats, session.getUserId()
                                + conversation.getId());
            }
        });
    }
}
