/*
 * Shows and changes who may send the user messages, stored as the msgPrivacy value of the user
 * setting. afterViews fetches the setting, and refreshTips marks the one matching row. The three
 * click handlers send the new value through updateSetting, which redraws the marks once the server
 * replies.
 */
package com.belnevia.msc.activities;

import com.belnevia.msc.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.inject.Inject;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.openapi.user.TUserConfService;
import com.belnevia.msc.openapi.user.TUserSetting;
import com.belnevia.msc.views.TitleBar;

public class ChatManageActivity extends BaseActivity {

    @Inject
    TUserConfService.AsyncIface userConfService;

    RelativeLayout allItemView, focusItemView, closeItemView;
    ImageView allTipView, focusTipView, closeTipView;

    /**
     * Filled by the getSetting callback and then edited in place by updateSetting before each
     * request.
     */
    private TUserSetting userSetting;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(3);
        titleBar.setTitleName(R.string.chat_manage_title);
    }

    void afterViews() {
        getSetting();
    }

    private void getSetting() {
        userConfService.getSetting(new Callback<TUserSetting>() {
            @Override
            public void onComplete(TUserSetting result) {
                userSetting = result;
                refreshTips();
            }
        });
    }

    /**
     * All three marks are hidden first so that only one shows for 0, 1 or 2; any other value
     * leaves none visible. userSetting must be non-null when this runs.
     */
    private void refreshTips() {
        allTipView.setVisibility(View.INVISIBLE);
        focusTipView.setVisibility(View.INVISIBLE);
        closeTipView.setVisibility(View.INVISIBLE);
        // 0: 所有人, 1: 关注的人, 2: 关闭
        switch (userSetting.getMsgPrivacy()) {
            case 0:
                allTipView.setVisibility(View.VISIBLE);
                break;
            case 1:
                focusTipView.setVisibility(View.VISIBLE);
                break;
            case 2:
                closeTipView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Each row passes its own privacy code; the cast is needed because updateSetting takes a
     * short.
     */
    void clickAll() {
        updateSetting((short) 0);
    }

    void clickFocus() {
        updateSetting((short) 1);
    }

    void clickClose() {
        updateSetting((short) 2);
    }

    /**
     * Taps before getSetting has loaded userSetting are ignored. The value is changed locally before the
     * request, and the tips refresh only after the server accepts it.
     */
    private void updateSetting(short i) {
        if (userSetting == null) {
            return;
        }
        userSetting.setMsgPrivacy(i);
        userConfService.updateSetting(userSetting, new Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                refreshTips();
            }
        });
    }

}
