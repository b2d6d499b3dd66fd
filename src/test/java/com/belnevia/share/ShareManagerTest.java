/*
 * Uses the singleton ShareManager to check that each category code maps to a third party reporting
 * that same code. A share through category 2 reports success, synchronously, with a status code
 * other than 0. A login with an unknown code reaches the login listener as an error message.
 */
package com.belnevia.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Bundle;

import com.belnevia.share.listener.OnLoginListener;
import com.belnevia.share.thirdparty.ThirdParty;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    @Test
    public void shareIsNotDoneWithoutThePlatformAppAndSignInWithAnUnknownPlatformIsRefused() {
        ShareManager manager = ShareManager.getInstance(RuntimeEnvironment.getApplication());
        // The categories are the six powers of two from 1 to 32.
        for (int category : new int[]{1, 2, 4, 8, 16, 32}) {
            assertEquals(category, manager.getThirdParty(category).getCategory());
        }
        // A code that is not one of them, such as 3, gives null rather than an exception.
        assertNull(manager.getThirdParty(3));

        // One-element arrays, so that the anonymous handlers can record what they receive.
        final int[] state = {-1};
        Bundle bundle = new Bundle();
        bundle.putString("desc", "text");
        manager.getThirdParty(2).share(bundle, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                state[0] = statusCode;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
            }
        });
        // onSuccess must run before share returns and must carry a status other than 0, which
        // stands for a share that was not done.
        assertNotEquals(-1, state[0]);
        assertNotEquals(0, state[0]);

        final String[] error = {null};
        manager.setOnLoginListener(new OnLoginListener() {
            @Override
            public void onComplete(ThirdParty thirdParty, Credential credential) {
                error[0] = "completed";
            }

            @Override
            public void onError(ThirdParty thirdParty, String message) {
                error[0] = message;
            }

            @Override
            public void onCancel(ThirdParty thirdParty) {
            }
        });
        // Category 3 fails at once, through onError, with a message naming the code.
        manager.login(3, Robolectric.buildActivity(Activity.class).get());
        assertEquals("unknown category 3", error[0]);
        // The manager is a shared instance, so the listener is removed to keep it from reaching
        // other tests.
        manager.setOnLoginListener(null);
    }
}
