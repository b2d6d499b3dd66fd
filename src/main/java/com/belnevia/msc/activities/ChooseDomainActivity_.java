/*
 * Adds the AndroidAnnotations wiring to ChooseDomainActivity. init_ sets the domain data service,
 * a preferences helper and the application object before the superclass onCreate. Setting the
 * layout then fires onViewChanged, which binds the list and the empty-state view and calls
 * afterViews. No intent extras are read here.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belnevia.msc.MscApplication_;
import com.belnevia.msc.preferenceshelper.DefaultPrefs_;
import com.belnevia.msc.service.DomainDataService_;
import com.belnevia.widget.R;
import com.belnevia.widget.views.DynamicEmptyView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChooseDomainActivity_
    extends ChooseDomainActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so the registration in init_ attaches to it. The
        // old notifier comes back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout and ids come from the R class of the com.belnevia.widget package, as
        // imported.
        setContentView(R.layout.activity_choose_domain);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        domainDataService = DomainDataService_.getInstance_(this);
        // A new DefaultPrefs_ is built on each creation, while the data service comes from
        // getInstance_.
        defaultPrefs = new DefaultPrefs_(this);
        app = MscApplication_.getInstance();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies after super, so views are bound again on any
        // content change.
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

    public static ChooseDomainActivity_.IntentBuilder_ intent(Context context) {
        return new ChooseDomainActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the platform does not call onBackPressed, so the first back press is
        // forwarded before super handles the key.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // afterViews runs only after both views are assigned. A missing id leaves its field null.
        listView = ((ListView) hasViews.findViewById(R.id.listView));
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView));
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChooseDomainActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChooseDomainActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // The support fragment wins over the platform fragment. With neither set, the base
            // builder starts from the context.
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
