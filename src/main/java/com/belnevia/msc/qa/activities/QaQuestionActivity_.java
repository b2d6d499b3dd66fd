/*
 * Drives QaQuestionActivity's activity_question_detail screen. Before the base onCreate, it fills
 * page, qaQuestionDetailDataService and vistor from their getInstance_ factories and reads a long
 * "qid" extra. Setting the layout then assigns the pull-to-refresh list, the focus, edit and
 * answer buttons, the bottom bar and the empty-state view. It attaches one click handler to each
 * of the three buttons and finally calls afterViews. Results from started activities always reach
 * the base class. For request code 0 they also go to onPostAnswerResult.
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
import com.belnevia.msc.qa.services.QaQuestionDetailDataService_;
import com.belnevia.msc.utils.Page_;
import com.belnevia.msc.utils.Visitor_;
import com.belnevia.widget.views.DynamicEmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QaQuestionActivity_ extends QaQuestionActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration made in init_ reaches onViewChangedNotifier_ only while it is the
        // current notifier. The previous notifier is restored right after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This layout call fires onViewChanged, so the views, handlers and afterViews all come
        // after the base onCreate.
        setContentView(R.layout.activity_question_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        page = Page_.getInstance_(this);
        qaQuestionDetailDataService = QaQuestionDetailDataService_.getInstance_(this);
        // The three helpers and qid are set before super.onCreate, so the base onCreate can
        // already use them.
        vistor = Visitor_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies after super has installed the content. A second setContentView
        // repeats every lookup and handler attachment.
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

    public static QaQuestionActivity_.IntentBuilder_ intent(Context context) {
        return new QaQuestionActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The onBackPressed call applies only on SDK levels under 5 and only to a non-repeated
        // back event.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        questionDetailList = ((PullToRefreshListView) hasViews.findViewById(R.id.questionDetailList));
        btnFocus = ((Button) hasViews.findViewById(R.id.btnFocus));
        btnEdit = ((Button) hasViews.findViewById(R.id.btnEdit));
        btnAnswer = ((Button) hasViews.findViewById(R.id.btnAnswer));
        bottomBarView = ((LinearLayout) hasViews.findViewById(R.id.bottomBarView));
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView));
        {
            // This lookup repeats the one that filled btnAnswer, so both refer to the same view. A
            // missing id leaves both null and attaches no listener.
            View view = hasViews.findViewById(R.id.btnAnswer);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        QaQuestionActivity_.this.clickAnswer();
                    }
                });
            }
        }
        {
            // Taps on btnFocus go to clickFocus; if the id is absent, nothing is attached.
            View view = hasViews.findViewById(R.id.btnFocus);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        QaQuestionActivity_.this.clickFocus();
                    }
                });
            }
        }
        {
            // Taps on btnEdit go to clickEdit, with the same null check as the other buttons.
            View view = hasViews.findViewById(R.id.btnEdit);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        QaQuestionActivity_.this.clickEdit();
                    }
                });
            }
        }
        // afterViews runs only after all view fields are assigned and all three click handlers are
        // attached.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("qid")) {
                // If the key is absent, qid keeps whatever value it held.
                qid = extras_.getLong("qid");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // An intent passed to setIntent replaces qid when it carries the key.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, so base-class result handling happens for every request code.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 0 is routed further. For example, a result for request code 1
            // reaches super alone.
            case 0:
                onPostAnswerResult(resultCode, data);
                break;
        }
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<QaQuestionActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, QaQuestionActivity_.class);
        }

        public QaQuestionActivity_.IntentBuilder_ qid(long qid) {
            // The builder writes qid under the same key that injectExtras_ reads.
            return super.extra("qid", qid);
        }
    }
}
