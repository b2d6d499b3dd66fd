/*
 * Runs an about screen on its base activity through the AndroidAnnotations runtime. Before
 * super.onCreate, init_ reads the version string resource into VERSION and injects the launcher
 * handler. Setting the layout then fires onViewChanged, which looks up the version text view and
 * hooks five clickable views to btnRate, btnQa, btnFb, btnMsb and tvContact. It then calls
 * afterViews. IntentBuilder_ starts the screen from a context or, when a result is wanted, from a
 * fragment.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.launcher.LauncherHandler_;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutMeActivity_
    extends AboutMeActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is made current while init_ registers the listener, so
        // notifications from its setContentView reach onViewChanged. The previous notifier is
        // restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after onCreate's setup means VERSION and launcherHandler already hold
        // values when onViewChanged and afterViews run.
        setContentView(R.layout.activity_about_me);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        // VERSION is loaded from the string resource before super.onCreate, so the superclass
        // onCreate can already read it.
        VERSION = resources_.getString(R.string.version);
        launcherHandler = LauncherHandler_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies after the layout is in place, so findViewById in
        // onViewChanged sees the new views.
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

    public static AboutMeActivity_.IntentBuilder_ intent(Context context) {
        return new AboutMeActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On devices below API level 5, the first back key press (repeat count 0) calls
        // onBackPressed. The key event is then passed to super either way.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // tvVersion is bound without a null check, so it stays null if the layout has no view with
        // this id.
        tvVersion = ((TextView) hasViews.findViewById(R.id.tvVersion));
        {
            View view = hasViews.findViewById(R.id.btnRate);
            // Each click block attaches its handler only when the id exists in the layout. A
            // missing view leaves just that action unhooked and does not stop the others.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AboutMeActivity_.this.btnRate();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btnQa);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AboutMeActivity_.this.btnQa();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btnFb);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AboutMeActivity_.this.btnFb();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btnMsb);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AboutMeActivity_.this.btnMsb();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.tvContact);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AboutMeActivity_.this.tvContact();
                    }

                });
            }
        }
        // afterViews is called once tvVersion is bound and every found button has its listener.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AboutMeActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AboutMeActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // A support fragment takes priority for the result, then a platform fragment. With
            // neither set, super starts the activity from the builder's context.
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
