/*
 * Binds the group message detail screen to its superclass. init_ injects a launcher handler,
 * display options, a new UserPrefs_ and the "conversation" and "convId" extras. The layout is then
 * set, and onViewChanged assigns the switch, the dismiss button, the work layout and the text
 * fields, gathers up to six avatar views into avatarList and attaches click handlers. Clicks on
 * ll_qrcode, ll_work and ll_groupmembers all go to clickLayouts with the clicked view, while
 * btn_dismiss calls clickDismissBtn. The notifier swap in onCreate ties this activity's listener
 * registration to its own notifier, which each setContentView overload fires.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.launcher.LauncherHandler_;
import com.belnevia.msc.openapi.msg.TConversation;
import com.belnevia.msc.preferenceshelper.UserPrefs_;
import com.belnevia.widget.R;
import com.belnevia.widget.views.CircleImageView;
import com.belnevia.widget.views.SwitchButton;

import java.io.Serializable;
import java.util.ArrayList;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupMsgDetailActivity_
    extends GroupMsgDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved and restored after super.onCreate, so the registration in
        // init_ goes to this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so the helpers, prefs and extras are set when
        // superclass code starts.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The setContentView override below fires the notifier, and that is what first runs
        // onViewChanged.
        setContentView(R.layout.activity_group_msg_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        launcherHandler = LauncherHandler_.getInstance_(this);
        // UserPrefs_ is built per activity with this context, while the helpers on either side
        // come from getInstance_.
        userPrefs = new UserPrefs_(this);
        displayOption = DisplayOption_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifying after the superclass call lets onViewChanged find views in the layout just
        // set.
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

    public static GroupMsgDetailActivity_.IntentBuilder_ intent(Context context) {
        return new GroupMsgDetailActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below platform version 5 the back key is not routed to onBackPressed, so the first
        // non-repeated press calls it here, and the event still reaches super.onKeyDown.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        disturb = ((SwitchButton) hasViews.findViewById(R.id.disturb));
        btn_dismiss = ((Button) hasViews.findViewById(R.id.btn_dismiss));
        ll_work = ((LinearLayout) hasViews.findViewById(R.id.ll_work));
        tv_groupmembers_nums = ((TextView) hasViews.findViewById(R.id.tv_groupmembers_nums));
        tv_workcontent = ((TextView) hasViews.findViewById(R.id.tv_workcontent));
        tv_workdate = ((TextView) hasViews.findViewById(R.id.tv_workdate));
        tv_workloc = ((TextView) hasViews.findViewById(R.id.tv_workloc));
        // A new list is built on each onViewChanged call, so replacing the layout does not keep
        // avatar views from the old one.
        avatarList = new ArrayList<CircleImageView>();
        {
            // Avatars are added in id order, avatar1 to avatar6, and missing ones are skipped, so
            // the list holds zero to six views and the indices shift: without avatar3, avatar4
            // sits at index 2.
            CircleImageView view = ((CircleImageView) hasViews.findViewById(R.id.avatar1));
            if (view!= null) {
                avatarList.add(view);
            }
        }
        {
            CircleImageView view = ((CircleImageView) hasViews.findViewById(R.id.avatar2));
            if (view!= null) {
                avatarList.add(view);
            }
        }
        {
            CircleImageView view = ((CircleImageView) hasViews.findViewById(R.id.avatar3));
            if (view!= null) {
                avatarList.add(view);
            }
        }
        {
            CircleImageView view = ((CircleImageView) hasViews.findViewById(R.id.avatar4));
            if (view!= null) {
                avatarList.add(view);
            }
        }
        {
            CircleImageView view = ((CircleImageView) hasViews.findViewById(R.id.avatar5));
            if (view!= null) {
                avatarList.add(view);
            }
        }
        {
            CircleImageView view = ((CircleImageView) hasViews.findViewById(R.id.avatar6));
            if (view!= null) {
                avatarList.add(view);
            }
        }
        {
            // ll_qrcode has no field; it is looked up only to attach its listener, which is
            // skipped if the id is absent.
            View view = hasViews.findViewById(R.id.ll_qrcode);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The three layouts share clickLayouts, which receives the clicked view so
                        // it can tell which one was tapped.
                        GroupMsgDetailActivity_.this.clickLayouts(view);
                    }

                });
            }
        }
        {
            // ll_work was already kept in its field above; the second lookup of the same id only
            // attaches the click handler.
            View view = hasViews.findViewById(R.id.ll_work);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        GroupMsgDetailActivity_.this.clickLayouts(view);
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_groupmembers);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        GroupMsgDetailActivity_.this.clickLayouts(view);
                    }

                });
            }
        }
        {
            // btn_dismiss is also looked up a second time, and its handler is clickDismissBtn,
            // which takes no view argument.
            View view = hasViews.findViewById(R.id.btn_dismiss);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        GroupMsgDetailActivity_.this.clickDismissBtn();
                    }

                });
            }
        }
        // afterViews runs once all fields, avatarList and the listeners are in place.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("conversation")) {
                // The conversation comes back through getSerializable, matching the builder's
                // Serializable cast.
                conversation = ((TConversation) extras_.getSerializable("conversation"));
            }
            if (extras_.containsKey("convId")) {
                convId = extras_.getString("convId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading extras updates conversation and convId from a new intent; keys it lacks keep
        // their old values.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GroupMsgDetailActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupMsgDetailActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // The support fragment is tried first, then the platform fragment; with neither set,
            // the base builder starts the activity from its context.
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

        public GroupMsgDetailActivity_.IntentBuilder_ conversation(TConversation conversation) {
            // The cast picks the Serializable overload of extra so that injectExtras_ can read the
            // value with getSerializable.
            return super.extra("conversation", (Serializable) conversation);
        }

        public GroupMsgDetailActivity_.IntentBuilder_ convId(String convId) {
            return super.extra("convId", convId);
        }

    }

}
