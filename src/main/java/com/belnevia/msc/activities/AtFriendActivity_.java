/*
 * Connects the at-friend screen's views, helper objects and launch extra to the AtFriendActivity
 * base class, then hands control to its afterViews. onCreate swaps in this instance's notifier so
 * that init_ registers onViewChanged on it. The base onCreate then runs with the helpers and
 * optionType already set, and the previous notifier is restored. Only after that is the layout
 * inflated, which fires onViewChanged to bind the views and listeners. IntentBuilder_.optionType
 * writes the same key that injectExtras_ reads, so the two must stay in step.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.persistence.helper.DBHelper_;
import com.belnevia.msc.service.FindFriendDataService_;
import com.belnevia.msc.utils.Page_;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AtFriendActivity_
    extends AtFriendActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this notifier first makes the registration inside init_ land on
        // onViewChangedNotifier_. Restoring the previous one afterwards keeps registrations made
        // elsewhere from reaching this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs after init_, so base-class onCreate code can already use findFriendDataService,
        // dbHelper, page and optionType, but not views, which are bound only once the layout is
        // set below.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.at_friend_view);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        findFriendDataService = FindFriendDataService_.getInstance_(this);
        dbHelper = DBHelper_.getInstance_(this);
        page = Page_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so any later layout swap runs onViewChanged again, which
        // rebinds the fields, adds another text watcher and calls afterViews once more.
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

    public static AtFriendActivity_.IntentBuilder_ intent(Context context) {
        return new AtFriendActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Covers platforms before API level 5, where the framework does not call onBackPressed
        // itself. On level 4 a first back press (repeat count 0) goes to onBackPressed. On level 8
        // the test fails and only the default handling runs.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_at = ((TextView) hasViews.findViewById(R.id.tv_at));
        et_search = ((EditText) hasViews.findViewById(R.id.et_search));
        listview = ((PullToRefreshListView) hasViews.findViewById(R.id.listview));
        item_recommend = ((LinearLayout) hasViews.findViewById(R.id.item_recommend));
        {
            // et_search is looked up again as a TextView to attach the watcher. afterTextChange
            // runs from onTextChanged, so every edit triggers it, including text set from code.
            TextView view = (TextView) hasViews.findViewById(R.id.et_search);
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        AtFriendActivity_.this.afterTextChange();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {}

                });
            }
        }
        if (listview!= null) {
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The cast to SimpleItemEntity is checked at runtime, but its TUser type
                    // argument is not.
                    AtFriendActivity_.this.listItemClick(((SimpleItemEntity<TUser>) parent.getAdapter().getItem(position)));
                }

            });
        }
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("optionType")) {
                // optionType is overwritten only when the key is present, otherwise it keeps its
                // earlier value. A value of another type under this key throws ClassCastException.
                optionType = ((OptionType) extras_.getSerializable("optionType"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AtFriendActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AtFriendActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Fragments are tried in order, support first, then framework, else the builder's
            // default. For example, with neither set, requestCode 7 goes through
            // super.startForResult.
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

        public AtFriendActivity_.IntentBuilder_ optionType(OptionType optionType) {
            return super.extra("optionType", (Serializable) optionType);
        }

    }

}
