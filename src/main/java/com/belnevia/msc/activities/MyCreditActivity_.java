/*
 * Wraps the credit screen so the user and starting index come from intent extras and the header,
 * tab indicator, pager and scrollable layout are bound before afterViews. onCreate makes this
 * instance's notifier current, registers it and reads extras in init_, runs the parent onCreate,
 * restores the old notifier and sets the layout, which triggers onViewChanged. IntentBuilder_ adds
 * the user and currentIndex extras; it leaves startForResult to its parent class.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.msc.R;
import com.belnevia.msc.customitemview.CreditTopView;
import com.belnevia.msc.openapi.type.TUser;
import com.viewpagerindicator.TabPageIndicator;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import ru.noties.scrollable.ScrollableLayout;

public final class MyCreditActivity_ extends MyCreditActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Holding the previous notifier lets it be restored once the parent onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // user and currentIndex already hold injected values here, so the parent's onCreate can
        // read them.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_my_credit);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Views must exist before onViewChanged looks them up, so notifying follows super; each
        // call binds again and reruns afterViews.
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

    public static MyCreditActivity_.IntentBuilder_ intent(Context context) {
        return new MyCreditActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Forwards the first back press to onBackPressed on platform levels below 5, where it is
        // not dispatched automatically, then continues normal key handling.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        creditTopView = ((CreditTopView) hasViews.findViewById(R.id.creditTopView));
        indicator = ((TabPageIndicator) hasViews.findViewById(R.id.indicator));
        viewPager = ((ViewPager) hasViews.findViewById(R.id.viewPager));
        scrollableLayout = ((ScrollableLayout) hasViews.findViewById(R.id.scrollableLayout));
        // All four views are assigned before this call; an id missing from the layout leaves its
        // field null.
        afterViews();
    }

    private void injectExtras_() {
        // Present keys overwrite fields and absent ones keep prior values; without currentIndex
        // the field keeps whatever the parent class set.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("user")) {
                // Read with a plain get and cast, so a value under this key that is not a TUser
                // throws ClassCastException.
                user = ((TUser) extras_.get("user"));
            }
            if (extras_.containsKey("currentIndex")) {
                currentIndex = extras_.getInt("currentIndex");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent updates user and currentIndex, but only for the keys it carries.
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<MyCreditActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, MyCreditActivity_.class);
        }

        public MyCreditActivity_.IntentBuilder_ user(TUser user) {
            return super.extra("user", user);
        }

        public MyCreditActivity_.IntentBuilder_ currentIndex(int currentIndex) {
            return super.extra("currentIndex", currentIndex);
        }
    }
}
