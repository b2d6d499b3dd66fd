/*
 * Wraps TopicCreateActivity. onCreate fills mainListDataService, runs the base onCreate, then
 * inflates activity_topic_create, and that setContentView call triggers onViewChanged.
 * onViewChanged looks up the topic field, create button, list, recommendation row and empty view.
 * It wires item clicks to onTopicItemClick, text edits to AfterTextChange and button taps to
 * bt_create, and finally calls afterViews. Because the layout is set after super.onCreate, the
 * base onCreate runs while all view fields are still unset.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.service.MainListDataService_;
import com.belnevia.widget.views.DynamicEmptyView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TopicCreateActivity_
    extends TopicCreateActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so init_ registers on it. The swap is undone before
        // the layout is inflated below.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating after the notifier is restored still reaches onViewChanged. This works because
        // setContentView notifies the instance field, on which init_ registered this activity.
        setContentView(R.layout.activity_topic_create);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mainListDataService = MainListDataService_.getInstance_(this);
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

    public static TopicCreateActivity_.IntentBuilder_ intent(Context context) {
        return new TopicCreateActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        et_topic = ((EditText) hasViews.findViewById(R.id.et_topic));
        bt_create = ((Button) hasViews.findViewById(R.id.bt_create));
        listview = ((ListView) hasViews.findViewById(R.id.listview));
        item_recommend = ((LinearLayout) hasViews.findViewById(R.id.item_recommend));
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView));
        // Any lookup may return null when the layout lacks that id. Listeners are attached only to
        // views that exist, so a missing view means its handler is never called.
        if (listview!= null) {
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter's items are taken to be SimpleItemEntity<String>. Any other item
                    // type makes this cast throw when a row is tapped.
                    TopicCreateActivity_.this.onTopicItemClick(((SimpleItemEntity<String>) parent.getAdapter().getItem(position)));
                }

            });
        }
        {
            // et_topic is looked up again as a TextView, the type that accepts a TextWatcher. Only
            // afterTextChanged forwards, once per edit, so AfterTextChange runs after every change
            // to the field's text.
            TextView view = (TextView) hasViews.findViewById(R.id.et_topic);
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}

                    @Override
                    public void afterTextChanged(Editable s) {
                        TopicCreateActivity_.this.AfterTextChange();
                    }

                });
            }
        }
        {
            // bt_create is fetched as a plain View just to attach the click handler. It is the
            // same view as the Button field above.
            View view = hasViews.findViewById(R.id.bt_create);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        TopicCreateActivity_.this.bt_create();
                    }

                });
            }
        }
        // Runs last, so afterViews finds every view field and listener already in place.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<TopicCreateActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TopicCreateActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Starts from the support fragment first, then the platform fragment, then the
            // context, so the result is delivered to the matching caller.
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
