/*
 * Supplies QaQuestionTagsActivity with a TBoard and a boolean "blMulti" flag from its intent, and
 * binds grid_view and titleView from activity_qa_question_tags. categoryService and visitor come
 * from their getInstance_ factories. They are set, together with the extras, in init_ before the
 * base onCreate. The layout and afterViews follow after it. The builder's board and blMulti
 * methods write the keys that injectExtras_ checks.
 */
package com.belnevia.msc.qa.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.openapi.board.TBoard;
import com.belnevia.msc.service.CategoryService_;
import com.belnevia.msc.utils.Visitor_;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QaQuestionTagsActivity_ extends QaQuestionTagsActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes init_'s registration attach to onViewChangedNotifier_. The prior notifier
        // is restored after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here runs onViewChanged, so grid_view, titleView and afterViews come
        // after the base onCreate.
        setContentView(R.layout.activity_qa_question_tags);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These services are ready before super.onCreate, so the base onCreate may already use
        // them.
        categoryService = CategoryService_.getInstance_(this);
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

    public static QaQuestionTagsActivity_.IntentBuilder_ intent(Context context) {
        return new QaQuestionTagsActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only under SDK level 5 is the first back press turned into onBackPressed; the event
        // still goes to super.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        grid_view = ((GridView) hasViews.findViewById(R.id.grid_view));
        titleView = ((TextView) hasViews.findViewById(R.id.titleView));
        // afterViews is called after both views are assigned. Either one is null if its id is
        // missing from the layout.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("board")) {
                // The cast throws ClassCastException if the value under "board" is not a TBoard; a
                // null stored value gives null.
                board = ((TBoard) extras_.get("board"));
            }
            // Without this key blMulti keeps its current value, for example Java's default false
            // if the field has no initializer.
            if (extras_.containsKey("blMulti")) {
                blMulti = extras_.getBoolean("blMulti");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent given to setIntent overwrites board and blMulti when it carries those keys.
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<QaQuestionTagsActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, QaQuestionTagsActivity_.class);
        }

        public QaQuestionTagsActivity_.IntentBuilder_ board(TBoard board) {
            return super.extra("board", board);
        }

        public QaQuestionTagsActivity_.IntentBuilder_ blMulti(boolean blMulti) {
            // The key "blMulti" must match the one checked in injectExtras_, or the flag is never
            // read back.
            return super.extra("blMulti", blMulti);
        }
    }
}
