/*
 * Routes an incoming URI to a feed screen. It matches the URI with mscUriMatch, starts
 * WithMeActivity_ for id 82 or FriendsDynamicActivity_ for id 81, and finishes itself in every
 * case, so any other id just closes.
 */
package com.belnevia.msc.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.belnevia.msc.launcher.MscUriMatch;
import com.belnevia.msc.utils.Visitor;

public class FeedActivity extends Activity {

    MscUriMatch mscUriMatch;

    Visitor vistor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri uri = getIntent().getData();
        int id = mscUriMatch.match(uri);
        if (id == 82) {
            WithMeActivity_.intent(this).start();
        } else if (id == 81) {
            FriendsDynamicActivity_.intent(this).start();
        }
        finish();
    }


}
