/*
 * Handles system URIs without a layout: it matches the launching URI, starts the matching screen
 * and finishes. Code 161 opens the about page in the web browser with the app version as a query
 * parameter, and code 163 opens a chat. Code 162 checks the server for an update. Only the update
 * branch returns before the final finish(), leaving finishing to its callbacks.
 */
package com.belnevia.msc.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.inject.Inject;
import com.belnevia.msc.R;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.core.util.AppUtils;
import com.belnevia.msc.launcher.MscUriMatch;
import com.belnevia.msc.openapi.app.TApp;
import com.belnevia.msc.openapi.app.TAppService;
import com.belnevia.msc.openapi.type.TDeviceType;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.utils.Updater;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.widget.utils.ProgressUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

@EActivity
public class SysActivity extends Activity {

    @Bean
    Updater updater;
    @Bean
    Visitor visitor;

    @Inject
    TAppService.AsyncIface appService;
    @Bean
    MscUriMatch mscUriMatch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri uri = getIntent().getData();

        int match = mscUriMatch.match(uri);
        Log.v("Msc", "SysActivity match:" + match);
        if (match == 161) {
            WebBroswerActivity_.intent(this).webUrl(AppUtils.getWebUrl(getApplicationContext(), "/pub/html/about.html") + "?v=" + getResources().getString(R.string.version)).start();
        } else if (match == 162) {
            ProgressUtils.showProgress(this);
            // Finishing is left to the callback: at once without an update, else when the dialog goes
            appService.getApp(TDeviceType.ANDROID, getString(R.string.version), "msc", new Callback<TApp>() {

                @Override
                public void onComplete(TApp obj) {
                    Log.v("Msc", "checkUpdate result = " + obj);
                    // A null result, or one without an update, finishes at once; otherwise the
                    // updater shows its prompt, and dismissing it finishes the activity.
                    if (obj != null && obj.isHasUpdate()) {
                        updater.setUpdater(true);
                        updater.processUpdater(SysActivity.this, obj, false, new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                SysActivity.this.finish();
                            }
                        });
                    } else {
                        updater.setUpdater(false);
                        finish();
                    }
                    ProgressUtils.hideProgress();
                }

                @Override
                public void onError(AppException ex) {
                    // On error the progress is hidden and the activity ends without any update
                    // prompt.
                    super.onError(ex);
                    ProgressUtils.hideProgress();
                    finish();
                }
            });
            return;
        } else if (match == 163) {
            // The chat opens only when checkVisitor returns false; the target user is built
            // locally with id 2 and the system assistant name.
            if (!visitor.checkVisitor(this, uri.toString())) {

                TUser tUser = new TUser();
                tUser.setId(2l);
                tUser.setName(getString(R.string.system_assistant));
                ChatActivity_.intent(this).tUser(tUser).start();
            }

        }
        finish();
    }
}
