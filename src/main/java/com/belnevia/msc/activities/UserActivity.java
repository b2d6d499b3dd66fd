/*
 * Routes a user-related data URI to one screen. The URI matcher returns a case number, the switch
 * starts the matching activity, and the activity finishes itself whatever the outcome.
 */
package com.belnevia.msc.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.belnevia.msc.R;
import com.belnevia.msc.launcher.MscUriMatch;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.widget.utils.ToastUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_user)
public class UserActivity extends Activity {
    @Bean
    MscUriMatch mscUriMatch;
    @Bean
    Visitor vistor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        // Cases 1 to 6 each open a screen; any other value shows an unknown-URI toast.
        int result = mscUriMatch.match(uri);
        Log.v("Msc", "UserActivity match:" + result);
        switch (result) {
            case 1:
                // The first path segment is parsed as the user id, so a URI whose first segment is
                // not a number throws here.
                FriendCenterActivity_.intent(this).userId(Long.valueOf(uri.getPathSegments().get(0))).start();
                break;
            case 2:
                // Cases 2 to 6 open their screen only when checkVisitor returns false; case 1
                // skips this check.
                if (!vistor.checkVisitor(this))
                    AtFriendActivity_.intent(this).optionType(AtFriendActivity.OptionType.FIND_FRIEND).start();
                break;
            case 3:
                if (!vistor.checkVisitor(this))
                    UserProfileEditActivity_.intent(this).start();
                break;
            case 4:
                if (!vistor.checkVisitor(this))
                    ResumeActivity_.intent(this).start();
                break;
            case 5:
                if (!vistor.checkVisitor(this))
                    RealNameAuthActivity_.intent(this).start();
                break;
            case 6:
                if (!vistor.checkVisitor(this))
                    MyFavActivity_.intent(this).start();
                break;
            default:
                ToastUtils.show(getApplicationContext(), R.string.uri_unknown);
        }
        finish();
    }
}
