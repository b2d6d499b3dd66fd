/*
 * Shows a user's center page by placing a UserCenterFragment_ for one user id in the fragment
 * container. The id comes from the intent data's first path segment, or else the "userNo" extra,
 * or else the user and userId fields. If no id is found or the user is not enabled, the screen
 * shows a toast and finishes. Any String posted on EventBus while the screen is resumed closes it.
 */
package com.belnevia.msc.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.belnevia.msc.R;
import com.belnevia.msc.fragments.UserCenterFragment_;
import com.belnevia.msc.openapi.type.TStatus;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class FriendCenterActivity extends BaseActivity {

    /**
     * Zero is treated as no user.
     */
    long userId;
    TUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getData() != null) {
            List<String> pathSegments = getIntent().getData().getPathSegments();
            if (pathSegments != null) {
                // The first path segment must be a numeric id; a URI ending in /12345 loads user
                // 12345.
                userId = Long.valueOf(pathSegments.get(0));
                load();
            }
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("userNo"))) {
            userId = Long.valueOf(getIntent().getStringExtra("userNo"));
            load();
        } else {
            // Reached when neither the URI nor the extra supplies an id, so only the fields are
            // left.
            if (userId == 0 && user == null) {
                ToastUtils.show(getApplicationContext(), R.string.personal_center_for_no);
                finish();
            } else {
                if (user != null) {
                    // A user who is not ENABLED is not shown; the toast shows the user's name and
                    // the screen closes.
                    if (user.getStatus() != TStatus.ENABLED) {
                        ToastUtils.show(getApplicationContext(), user.getName());
                        finish();
                        return;
                    }
                    // The user object's id takes precedence over the userId field.
                    userId = user.getId();
                } else {
                    if (userId == 0) {
                        ToastUtils.show(getApplicationContext(), R.string.personal_center_for_no);
                        finish();
                        return;
                    }
                }
                load();
            }
        }
    }

    private void load() {
        Fragment fragment = UserCenterFragment_.builder().userId(userId).enableShowBack(true).build();
        // replace keeps a single fragment in the container. commitAllowingStateLoss lets the
        // commit go through even after the state has been saved.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        // The activity's own title bar is hidden; the fragment is built with its back button
        // shown.
        titleBar.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any String event closes the screen, whatever its content.
     */
    public void onEvent(final String str) {
        finish();
    }

}
