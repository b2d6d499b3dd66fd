/*
 * Shows the app version and offers actions to rate the app in a store, read help or another web
 * page, chat with a fixed user id, and call a support number.
 */
package com.belnevia.msc.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.belnevia.msc.core.util.AppUtils;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.views.TitleBar;

// 关于我
public class AboutMeActivity extends BaseActivity {

    LauncherHandler launcherHandler;
    String VERSION;
    TextView tvVersion;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(3);
        titleBar.setTitleName("关于产品");
    }

    void afterViews() {
        // VERSION gets a V prefix, so 1.2 shows as V1.2.
        tvVersion.setText("V" + VERSION);
    }

    void btnRate() {
        String closeLoading = "market://details?id=" + getPackageName();
        Uri uri = Uri.parse(closeLoading);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // If no installed app can open a market link, the exception is caught and the tap does
        // nothing.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    void btnQa() {
        // AppUtils.getWebUrl joins the help path to a web address derived from the application
        // context.
        WebBroswerActivity_.intent(this).webUrl(AppUtils.getWebUrl(getApplicationContext(), "/pub/html/qa/help1.html")).start();
    }

    void btnFb() {
        ChatActivity_.intent(this).userId(2l).start();
    }

    void btnMsb() {
        WebBroswerActivity_.intent(this).webUrl("http://www.helper.example/appb").start();
    }

    void tvContact() {
        launcherHandler.startTel(this, "tel:4001234567");
    }
}
