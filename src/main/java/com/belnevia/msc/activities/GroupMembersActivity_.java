/*
 * Binds the group members screen to its superclass. init_ injects two helper objects and the
 * "convId", "blPickMember" and "tConversation" extras; the layout is then set and onViewChanged
 * looks up the empty view, the list, the search field and the search bar. Each edit of et_search
 * calls afterTextChange once the text has changed, a click on btnSearch calls btnSearch, and
 * afterViews runs last. R here is imported from com.belnevia.widget, so the layout and the view
 * ids are resolved from that class. The notifier swap in onCreate ties this activity's listener to
 * its own notifier, which each setContentView overload fires.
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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.msc.openapi.msg.TConversation;
import com.belnevia.msc.service.GroupListService_;
import com.belnevia.msc.utils.Page_;
import com.belnevia.widget.R;
import com.belnevia.widget.views.DynamicEmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupMembersActivity_
    extends GroupMembersActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Until the restore below, registrations go to this instance's notifier, which is how
        // init_ links onViewChanged to this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs ahead of super.onCreate so the helpers and extras are set when superclass
        // code starts.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call goes through the override below, which fires the notifier and binds the views.
        setContentView(R.layout.activity_group_members);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        groupListService = GroupListService_.getInstance_(this);
        page = Page_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Firing after the superclass call lets onViewChanged look up views in the new layout.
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

    public static GroupMembersActivity_.IntentBuilder_ intent(Context context) {
        return new GroupMembersActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Platforms below version 5 don't route the back key to onBackPressed, so the first
        // non-repeated press calls it here; super.onKeyDown still receives the event.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView));
        // The field listView holds the PullToRefreshListView with id listView.
        listView = ((PullToRefreshListView) hasViews.findViewById(R.id.listView));
        et_search = ((EditText) hasViews.findViewById(R.id.et_search));
        search_bar = ((RelativeLayout) hasViews.findViewById(R.id.search_bar));
        {
            // A TextView cast is enough because addTextChangedListener is declared on TextView,
            // which EditText extends.
            TextView view = (TextView) hasViews.findViewById(R.id.et_search);
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}

                    @Override
                    public void afterTextChanged(Editable s) {
                        GroupMembersActivity_.this.afterTextChange();
                    }

                });
            }
        }
        {
            // btnSearch has no field; it is looked up only to attach the click handler, which is
            // skipped if the id is absent.
            View view = hasViews.findViewById(R.id.btnSearch);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        GroupMembersActivity_.this.btnSearch();
                    }

                });
            }
        }
        // afterViews runs only after every field and both listeners are set.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Without extras all three fields keep their current values; each key is read only when
        // present.
        if (extras_!= null) {
            if (extras_.containsKey("convId")) {
                convId = extras_.getString("convId");
            }
            if (extras_.containsKey("blPickMember")) {
                // The builder stores this as a primitive boolean, so getBoolean reads it back
                // directly.
                blPickMember = extras_.getBoolean("blPickMember");
            }
            if (extras_.containsKey("tConversation")) {
                // tConversation is read as a Serializable, matching the cast in the builder's
                // tConversation setter.
                tConversation = ((TConversation) extras_.getSerializable("tConversation"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injecting keeps the fields in step with a replaced intent; keys missing from it leave
        // the old values.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GroupMembersActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupMembersActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // The support fragment is preferred, then the platform fragment, so the result is
            // delivered to that fragment; otherwise the base builder starts the activity from its
            // context.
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

        public GroupMembersActivity_.IntentBuilder_ convId(String convId) {
            return super.extra("convId", convId);
        }

        public GroupMembersActivity_.IntentBuilder_ blPickMember(boolean blPickMember) {
            return super.extra("blPickMember", blPickMember);
        }

        public GroupMembersActivity_.IntentBuilder_ tConversation(TConversation tConversation) {
            // The cast selects the Serializable overload of extra, which is what getSerializable
            // in injectExtras_ expects.
            return super.extra("tConversation", (Serializable) tConversation);
        }

    }

}
