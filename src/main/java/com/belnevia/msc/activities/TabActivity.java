/*
 * Turns a tab URI into a tab id, reopens the launcher on that tab, and always finishes. Codes 145
 * and 146 pick their tab directly, while 147 and 148 pick theirs only when checkVisitor returns
 * false.
 */
package com.belnevia.msc.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.belnevia.msc.R;
import com.belnevia.msc.launcher.MscUriMatch;
import com.belnevia.msc.utils.Visitor;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

@EActivity
public class TabActivity extends Activity {

    @Bean
    Visitor visitor;

    @Bean
    MscUriMatch mscUriMatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String tabId = null;

        Uri uri = getIntent().getData();

        int match = mscUriMatch.match(uri);
        Log.v("Msc", "UserActivity match:" + match);
        if (match == 145) {
            tabId = getString(R.string.msgcenterTabId);
        } else if (match == 146) {
            tabId = getString(R.string.meInfoTabId);
        } else if (match == 147) {
            if (!visitor.checkVisitor(this, uri.toString())) {
                tabId = getString(R.string.myInfoTabId);
            }
        } else if (match == 148) {
            if (!visitor.checkVisitor(this, uri.toString())) {
                tabId = getString(R.string.twittersquareTabId);
            }
        }

        // With no match, or with checkVisitor returning true, the id stays null and nothing is
        // launched. CLEAR_TOP clears activities above an existing launcher in the task.
        if (!TextUtils.isEmpty(tabId))
            MscLauncherActivity_.intent(this).extraTabId(tabId).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();

        finish();
    }
}
