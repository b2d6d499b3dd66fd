/*
 * Read-only profile screen for the user given by the userId extra. onCreate requests the profile
 * asynchronously, and the callback stores it in userProfile. bindView then fills the text fields
 * and the avatar on the UI thread. Tapping the avatar row or image opens a one-image gallery
 * showing the large avatar, or a bundled drawable when the user has no avatar.
 */
package com.belnevia.msc.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.imagebrowser.GalleryActivity;
import com.belnevia.msc.activities.imagebrowser.GalleryActivity_;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.openapi.user.TUserProfile;
import com.belnevia.msc.openapi.user.TUserService;
import com.belnevia.msc.utils.NumUtils;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.views.CircleImageView;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;

/**
 * 个人信息汇总
 */
@EActivity(R.layout.activity_user_info_browse)
public class UserProfileBrowseActivity extends BaseActivity {

    @ViewById
    TextView tv_name, tv_signature, tv_school, tv_college, tv_major, tv_region, tv_degree, tv_enter_year;
    @Bean
    DisplayOption displayOption;
    @ViewById
    CircleImageView iv_head;
    @Extra
    long userId;
    /**
     * Null until the profile request completes; viewHead returns early while it is null.
     */
    private TUserProfile userProfile;
    @Inject
    TUserService.AsyncIface userService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userService.getUserProfile(userId, null, new Callback<TUserProfile>() {

            @Override
            public void onComplete(TUserProfile result) {
                userProfile = result;
                bindView();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initTitleBar(TitleBar mTitleBar) {
        super.initTitleBar(mTitleBar);
        mTitleBar.setMode(3);

        mTitleBar.setTitleName(R.string.user_profile_title);
    }

    @UiThread
    protected void bindView() {
        TUser itemUser = userProfile.getUser();
        tv_name.setText(itemUser.getName());
        tv_signature.setText(itemUser.getSign());
        tv_school.setText(itemUser.getSchool());
        tv_college.setText(itemUser.getDepartment());
        tv_major.setText(userProfile.getMajor());
        tv_region.setText(userProfile.getRegion());
        tv_degree.setText(userProfile.getDegree());
        // An enter year of 0 leaves the field as laid out instead of showing 0.
        if (itemUser.getEnterYear() != 0)
            tv_enter_year.setText(String.valueOf(itemUser.getEnterYear()));

        ImageLoader.getInstance().displayImage(itemUser.getAvatarUrl(), iv_head, displayOption.mUserIconDisplayImageOptions);
    }

    /**
     * 头像
     */
    @Click
    void layout_head() {
        viewHead();
    }

    /**
     * 查看头像
     */
    private void viewHead() {
        if (userProfile == null) {
            return;
        }
        ArrayList<String> imageuris = new ArrayList<String>();
        // A null avatar id counts as 0, and 0 means the user has no uploaded avatar.
        if (userProfile.getUser() != null
                && NumUtils.defaultLong(userProfile.getUser().getAvatar(), 0L) != 0) {
            imageuris.add(userProfile.getUser().getLargeAvatarUrl());
        } else {
            // Falls back to a drawable resource URI so the gallery always gets exactly one entry.
            imageuris.add("drawable://2130838144");
        }

        // index(0) opens the gallery at its only image.
        GalleryActivity_.intent(this).imageProperty(GalleryActivity.ImageProperty.SERVER).imageUris(imageuris).index(0).start();
    }

    @Click
    void iv_head() {
        viewHead();
    }
}
