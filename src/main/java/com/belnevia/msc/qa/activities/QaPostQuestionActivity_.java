/*
 * Gives QaPostQuestionActivity a TBoard and a TItem from the launching intent. It also binds the
 * tab indicator and view pager from activity_qa_post_question, then calls afterViews. The extras
 * are read in init_ before the base onCreate and again whenever setIntent is called. The builder's
 * board and item methods store values under the same keys that injectExtras_ reads.
 */
package com.belnevia.msc.qa.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.msc.R;
import com.belnevia.msc.openapi.board.TBoard;
import com.belnevia.msc.openapi.dict.TItem;
import com.viewpagerindicator.TabPageIndicator;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QaPostQuestionActivity_ extends QaPostQuestionActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Because this activity's notifier is current while init_ runs, the registration attaches
        // to it. The old notifier is restored once the base onCreate ends.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so afterViews runs after the base onCreate
        // with board and item already read.
        setContentView(R.layout.activity_qa_post_question);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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

    public static QaPostQuestionActivity_.IntentBuilder_ intent(Context context) {
        return new QaPostQuestionActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5 the first back press also calls onBackPressed before the event goes to
        // super.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        indicator = ((TabPageIndicator) hasViews.findViewById(R.id.indicator));
        viewPager = ((ViewPager) hasViews.findViewById(R.id.viewPager));
        // indicator and viewPager are assigned before afterViews runs, and are null if their ids
        // are missing.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Each key is checked on its own. For example, an intent carrying only "board" updates
            // board and leaves item unchanged.
            if (extras_.containsKey("board")) {
                // The stored object is cast directly, so anything other than a TBoard under
                // "board" throws ClassCastException. A null stored value yields null.
                board = ((TBoard) extras_.get("board"));
            }
            if (extras_.containsKey("item")) {
                // The same cast rule applies: a non-TItem value under "item" throws
                // ClassCastException.
                item = ((TItem) extras_.get("item"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A later intent handed to setIntent overwrites board and item if it carries those keys.
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<QaPostQuestionActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, QaPostQuestionActivity_.class);
        }

        public QaPostQuestionActivity_.IntentBuilder_ board(TBoard board) {
            return super.extra("board", board);
        }

        public QaPostQuestionActivity_.IntentBuilder_ item(TItem item) {
            return super.extra("item", item);
        }
    }
}
