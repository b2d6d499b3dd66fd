/*
 * Subclass of QaAnswerActivity that injects its services, intent extra and views, and wires its
 * click handlers. onCreate installs this activity's notifier, fills the services and answerId,
 * then runs the parent's onCreate; setting the layout fires onViewChanged, which finds the
 * buttons, bottom bar and list, attaches four click listeners and calls afterViews. The answerId
 * extra is read again whenever setIntent replaces the intent, and results for request code 0 go to
 * onCommentResult.
 */
package com.belnevia.msc.qa.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belnevia.msc.R;
import com.belnevia.msc.qa.services.QaAnswerDetailDataService_;
import com.belnevia.msc.utils.Page_;
import com.belnevia.msc.utils.Visitor_;
import com.belnevia.widget.views.DynamicEmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QaAnswerActivity_ extends QaAnswerActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so init_'s registration reaches this activity;
        // the previous one is restored before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection before super.onCreate means answerId and the services are already set when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_question_answer);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        answerDetailDataService = QaAnswerDetailDataService_.getInstance_(this);
        page = Page_.getInstance_(this);
        vistor = Visitor_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView call notifies, so views are looked up and afterViews runs again on
        // every call.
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

    public static QaAnswerActivity_.IntentBuilder_ intent(Context context) {
        return new QaAnswerActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before API level 5 the back key did not reach onBackPressed, so it is called here; the
        // key is still passed to super.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView));
        btnEdit = ((Button) hasViews.findViewById(R.id.btnEdit));
        buttonJoin = ((Button) hasViews.findViewById(R.id.buttonJoin));
        buttonCollect = ((Button) hasViews.findViewById(R.id.buttonCollect));
        buttonComment = ((Button) hasViews.findViewById(R.id.buttonComment));
        bottombarView = ((LinearLayout) hasViews.findViewById(R.id.bottombarView));
        answerListView = ((PullToRefreshListView) hasViews.findViewById(R.id.answerListView));
        {
            View view = hasViews.findViewById(R.id.buttonGoodClick);
            // A layout without this id gets no listener and no error; the same holds for the three
            // blocks below.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        QaAnswerActivity_.this.buttonGoodClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.buttonCommentClick);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        QaAnswerActivity_.this.buttonCommentClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.buttonCollectClick);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        QaAnswerActivity_.this.buttonCollectClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.clickEdit);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        QaAnswerActivity_.this.clickEdit();
                    }
                });
            }
        }
        // afterViews runs only after all views and click listeners are in place.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Without the key, answerId is left unchanged: the field default on first start, or
            // the earlier intent's value after setIntent.
            if (extras_.containsKey("answerId")) {
                // getLong needs a long extra; an int put under this key would read as 0, which
                // IntentBuilder_.answerId avoids by taking a long.
                answerId = extras_.getLong("answerId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading extras keeps answerId in step with the intent getIntent now returns.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is routed; any other code reaches only the parent's handler.
        switch (requestCode) {
            case 0:
                onCommentResult(resultCode, data);
                break;
        }
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<QaAnswerActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, QaAnswerActivity_.class);
        }

        public QaAnswerActivity_.IntentBuilder_ answerId(long answerId) {
            // Stores the id under the same key injectExtras_ reads, e.g. answerId(42) makes the
            // started activity's answerId 42.
            return super.extra("answerId", answerId);
        }
    }
}
