/*
 * Fills QaMainListActivity's fields before its layout exists and then binds the
 * activity_qa_main_list views. init_ runs ahead of the base onCreate. It sets the two poster
 * height fields from a dimension resource, the visitor from Visitor_.getInstance_, and boardId
 * from the intent. After the layout is set, onViewChanged looks up the tab indicator, poster view,
 * scrollable layout and view pager, then calls afterViews. afterViews therefore finds all four
 * view fields assigned, and boardId assigned only if the extra was present.
 */
package com.belnevia.msc.qa.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.msc.R;
import com.belnevia.msc.customitemview.main.MainPosterItemView;
import com.belnevia.msc.utils.Visitor_;
import com.viewpagerindicator.TabPageIndicator;
import ru.noties.scrollable.ScrollableLayout;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QaMainListActivity_ extends QaMainListActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to onViewChangedNotifier_ because of this swap. The earlier
        // notifier is restored right after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here is what triggers onViewChanged and afterViews, after the base
        // onCreate has already run.
        setContentView(R.layout.activity_qa_main_list);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        // getDimensionPixelSize converts poster_height to a whole pixel count for the device, so
        // both fields get the same int value. For example, 200dp at density 2.0 gives 400 in each.
        poster_height = resources_.getDimensionPixelSize(R.dimen.poster_height);
        POSTER_HEIGHT = resources_.getDimensionPixelSize(R.dimen.poster_height);
        // visitor is assigned before super.onCreate, so the base onCreate can already use it.
        visitor = Visitor_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static QaMainListActivity_.IntentBuilder_ intent(Context context) {
        return new QaMainListActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5 the first back press also calls onBackPressed. The key event is passed
        // on to super afterwards either way.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        indicator = ((TabPageIndicator) hasViews.findViewById(R.id.indicator));
        posterView = ((MainPosterItemView) hasViews.findViewById(R.id.qaPosterView));
        scrollableLayout = ((ScrollableLayout) hasViews.findViewById(R.id.scrollableLayout));
        viewPager = ((ViewPager) hasViews.findViewById(R.id.viewPager));
        // afterViews runs last, after all four view fields are assigned. Any of them is null if
        // the layout lacks that id.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Without this key boardId is left as it was.
            if (extras_.containsKey("boardId")) {
                boardId = extras_.getLong("boardId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // The new intent's extras are applied at once, overwriting boardId when they contain it.
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<QaMainListActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, QaMainListActivity_.class);
        }

        public QaMainListActivity_.IntentBuilder_ boardId(long boardId) {
            return super.extra("boardId", boardId);
        }
    }
}
