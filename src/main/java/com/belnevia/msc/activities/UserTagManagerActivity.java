/*
 * Shows the user's tag list and keeps realUser's tags in sync with edits. A menu opens either the
 * dictionary tag picker, passing realUser so the picker skips its own fetch, or a free-text input
 * of at most 20 characters. The returned results are merged into realUser.getTags() and persisted
 * through the inherited updateUser. Custom tags are marked with a leading "_" so they survive when
 * a dictionary selection replaces the list. A String posted on the EventBus removes that tag.
 */
package com.belnevia.msc.activities;

import com.belnevia.msc.R;
import android.app.Activity;
import android.content.Intent;

import com.belnevia.msc.openapi.user.TRealUser;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.dialog.MenuDialog;
import com.belnevia.widget.utils.DialogUtil;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class UserTagManagerActivity extends TagManagerBaseActivity {

    void addClick() {
        showTagDialog();
    }

    // 添加标签
    private void showTagDialog() {
        DialogUtil.showMenuDialog(this, R.array.tag_add_menu, new MenuDialog.OnMenuClick() {
            @Override
            public void onMenuClickChanged(MenuDialog dialog, int index) {
                //认证
                if (index == 0) {
                    UserTagActivity_.intent(UserTagManagerActivity.this).tRealUser(realUser).type(UserTagActivity.Type
                            .edit).startForResult
                            (2);
                } else if (index == 1) {
                    InputActivity_.intent(UserTagManagerActivity.this).titleName(getString(R.string.resume_tag_add)).maxNum
                            (20).hintString(getString(R.string.resume_tag)).maxToastString(getString(R.string.tag_max_length,
                            20)).startForResult(3);
                }
            }
        });
    }

    /**
     * The returned list replaces the dictionary tags, and existing "_"-prefixed tags are appended
     * to it. For example, old [a, _x] plus returned [b] gives [b, _x]. Every existing tag must be
     * non-empty, because charAt(0) is read.
     */
    void certResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<String> strings = data.getStringArrayListExtra("data");
            // 保留自己增加的个人标签（以"_"开头）
            for (String tag : realUser.getTags()) {
                if (StringUtils.equals(String.valueOf(tag.charAt(0)), "_")) {
                    strings.add(tag);
                }
            }
            realUser.setTags(strings);
            updateUser();
        }
    }

    /**
     * The typed text is stored with a "_" prefix, e.g. "java" becomes "_java", so that certResult
     * keeps it later.
     */
    void newResult(int resultCode, Intent data) {
        // 自己增加的个人标签
        if (resultCode == Activity.RESULT_OK) {
            String tag = data.getStringExtra("data");
            realUser.getTags().add("_" + tag);
            updateUser();
        }
    }

    @Override
    void handleData(TRealUser result) {
        adapter.setList(tagManagerService.getWrapperTagList(result));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);

        getTitleBar().setMode(3);
        getTitleBar().setTitleName(getString(R.string.tag_manage_title));

    }

    @Override
    public void onLeftActionChanged() {
        finish();
    }

    /**
     * Removes the first tag equal to the posted string, then saves.
     */
    public void onEvent(String tag) {
        realUser.getTags().remove(tag);
        updateUser();
    }

}
