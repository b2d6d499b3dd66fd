/*
 * Prepares a web view screen. Before the parent onCreate it obtains the launcher, URI-matching,
 * HTML-parsing, visitor and web view helpers, fetches the system DownloadManager, and reads webUrl
 * and blAD from the intent. It then inflates activity_web_broswer, binds the DynamicEmptyView and
 * WebView, and calls afterViews. Results for request code 1 are handed to onPayResult. Layout and
 * view ids resolve through the R class of the com.belnevia.widget package, not the application's
 * own R.
 */
package com.belnevia.msc.activities;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belnevia.msc.launcher.LauncherHandler_;
import com.belnevia.msc.launcher.MscUriMatch_;
import com.belnevia.msc.utils.HtmlParserUtil_;
import com.belnevia.msc.utils.Visitor_;
import com.belnevia.msc.utils.WebViewUtil_;
import com.belnevia.widget.R;
import com.belnevia.widget.views.DynamicEmptyView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebBroswerActivity_
    extends WebBroswerActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs inside the notifier swap, so the listener registration reaches this
        // activity's own notifier and every helper is set before the parent onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout id comes from the widget package's R, so that resource must exist there.
        setContentView(R.layout.activity_web_broswer);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        launcherHandler = LauncherHandler_.getInstance_(this);
        mscUriMatch = MscUriMatch_.getInstance_(this);
        htmlParserUtil = HtmlParserUtil_.getInstance_(this);
        // The download service is fetched once per creation and cast to DownloadManager; the field
        // is ready before the parent onCreate.
        manager = ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE));
        visitor = Visitor_.getInstance_(this);
        webViewUtil = WebViewUtil_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the parent call, so replacing the content rebinds both
        // views and reruns afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static WebBroswerActivity_.IntentBuilder_ intent(Context context) {
        return new WebBroswerActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5, the first back key-down becomes onBackPressed; later levels pass
        // straight to the parent.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView));
        webview = ((WebView) hasViews.findViewById(R.id.webview));
        // afterViews runs only after dynamicEmptyView and webview are assigned; either stays null
        // if its id is missing from the layout.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("webUrl")) {
                // Bundle.getString yields null when the stored value is not a String; a missing
                // key keeps the current webUrl.
                webUrl = extras_.getString("webUrl");
            }
            if (extras_.containsKey("blAD")) {
                // getBoolean yields false when the stored value is not a boolean; when the key is
                // absent, the field keeps its current value.
                blAD = extras_.getBoolean("blAD");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads webUrl and blAD from the replacement intent; keys it lacks keep their earlier
        // values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is routed, after the parent handler; for example, a result with code
        // 2 reaches only super.onActivityResult.
        if (requestCode == 1) {
            onPayResult(resultCode, data);
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<WebBroswerActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WebBroswerActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // A held support fragment receives the result first, then a platform fragment,
            // otherwise the builder's own start path.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode);
                } else {
                    super.startForResult(requestCode);
                }
            }
        }

        public WebBroswerActivity_.IntentBuilder_ webUrl(String webUrl) {
            return super.extra("webUrl", webUrl);
        }

        /**
         * Stored as a primitive boolean, so the getBoolean read in injectExtras_ finds it.
         */
        public WebBroswerActivity_.IntentBuilder_ blAD(boolean blAD) {
            return super.extra("blAD", blAD);
        }

    }

}
