/*
 * Wraps SysActivity so that, during onCreate, members are injected through the app-wide injector
 * and three helper fields are filled before the base onCreate runs. Layout changes are announced
 * through a per-instance notifier, but the listener method here is empty. A static intent(Context)
 * method returns a builder that starts the activity, optionally for a result through a fragment.
 * On platforms below SDK 5, a first back-key press is sent to onBackPressed.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.msc.core.MscGuice;
import com.belnevia.msc.launcher.MscUriMatch_;
import com.belnevia.msc.utils.Updater_;
import com.belnevia.msc.utils.Visitor_;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SysActivity_
    extends SysActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so the listener registration in init_
        // attaches to it. The previous notifier is put back right after super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the injected and helper fields are already set if
        // the base onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // The base is a plain Activity: its @Inject fields come from the app's injector.
        MscGuice.getInjector().injectMembers(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each helper comes from its own getInstance_ factory, with this activity as the context.
        updater = Updater_.getInstance_(this);
        visitor = Visitor_.getInstance_(this);
        mscUriMatch = MscUriMatch_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires only after the base has installed the content, so listeners see the new views.
        // onViewChanged below does nothing for this class.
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

    public static SysActivity_.IntentBuilder_ intent(Context context) {
        return new SysActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5 the platform does not call onBackPressed itself, so the first, non-repeated
        // back press is routed to it by hand. The event still goes on to super.onKeyDown either
        // way.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SysActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SysActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Launches from the support fragment if one is set, else from the platform fragment,
            // else through the builder's context. The result therefore returns to whichever of
            // them started the activity.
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

    }

}
