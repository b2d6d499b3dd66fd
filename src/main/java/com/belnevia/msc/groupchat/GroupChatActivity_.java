/*
 * Connects GroupChatActivity to its layout, its helpers and its launch extras, then hands control
 * to the parent's hooks in a fixed order. onCreate swaps in this instance's notifier while init_
 * fills in the application, the singletons, the clipboard and the intent extras, then calls
 * afterInject. setContentView then fires the notifier, so onViewChanged finds the views, attaches
 * the text watchers, click and touch listeners, and calls afterViews last. Extras are read again
 * when setIntent replaces the intent, onActivityResult sends request codes 111 and 112 to the
 * parent's handlers, and IntentBuilder_ writes the same three extra keys that injectExtras_ reads.
 */
package com.belnevia.msc.groupchat;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.msc.MscApplication;
import com.belnevia.msc.MscApplication_;
import com.belnevia.msc.R;
import com.belnevia.msc.customitemview.message.OptionView;
import com.belnevia.msc.launcher.LauncherHandler_;
import com.belnevia.msc.launcher.MscUriMatch_;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.service.ChatQueueService_;
import com.belnevia.msc.service.GroupChatService_;
import com.belnevia.msc.utils.Page_;
import com.belnevia.msc.utils.Visitor_;
import com.belnevia.msc.views.AutoLoadListView;
import com.belnevia.msc.views.ChatEditText;
import com.belnevia.widget.emoji.EmojiLayout;
import com.viewpagerindicator.CirclePageIndicator;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupChatActivity_ extends GroupChatActivity implements HasViews, OnViewChangedListener {

    /**
     * Holds the listeners registered during init_; setContentView notifies them once the layout
     * exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must wrap init_ and super.onCreate so that registerOnViewChangedListener adds
        // this activity to this instance's notifier. The previous notifier is restored right
        // after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the parent's onCreate. So afterInject runs while every view
        // field is still null, and onViewChanged with afterViews runs only from here.
        setContentView(R.layout.activity_group_chat);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Helpers are filled in before injectExtras_ and afterInject, so afterInject can use both
        // the services and the extras.
        application = ((MscApplication) MscApplication_.getInstance());
        launcherHandler = LauncherHandler_.getInstance_(this);
        chatQueueService = ChatQueueService_.getInstance_(this);
        groupChatService = GroupChatService_.getInstance_(this);
        mscUriMatch = MscUriMatch_.getInstance_(this);
        visitor = Visitor_.getInstance_(this);
        page = Page_.getInstance_(this);
        clipboardManager = ((ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE));
        injectExtras_();
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload lets the platform install the content first, so findViewById finds the new
        // views when the notifier reaches onViewChanged.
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

    /**
     * Start point for opening a chat: chain the extras on the returned builder, then start it.
     */
    public static GroupChatActivity_.IntentBuilder_ intent(Context context) {
        return new GroupChatActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press is forwarded to onBackPressed only below SDK level 5; on newer
        // levels only the default key handling below runs.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null if the layout lacks its id. The listener blocks further down check
        // for null, but these assignments do not.
        emojiView = ((EmojiLayout) hasViews.findViewById(R.id.emojiView));
        record_layout = ((RelativeLayout) hasViews.findViewById(R.id.record_layout));
        tv_too_short = ((TextView) hasViews.findViewById(R.id.tv_too_short));
        iv_record = ((ImageView) hasViews.findViewById(R.id.iv_record));
        btn_expression = ((ImageView) hasViews.findViewById(R.id.btn_expression));
        btn_record = ((Button) hasViews.findViewById(R.id.btn_record));
        btn_switch = ((ImageButton) hasViews.findViewById(R.id.btn_switch));
        chatLayout = hasViews.findViewById(R.id.chatLayout);
        layout_input = ((LinearLayout) hasViews.findViewById(R.id.layout_input));
        rightOptionBtn = ((TextView) hasViews.findViewById(R.id.rightOptionBtn));
        optionView = ((OptionView) hasViews.findViewById(R.id.optionView));
        editText = ((ChatEditText) hasViews.findViewById(R.id.editText));
        optionBtn = ((ImageView) hasViews.findViewById(R.id.optionBtn));
        gap = ((ImageView) hasViews.findViewById(R.id.gap));
        tv_record_counter = ((TextView) hasViews.findViewById(R.id.tv_record_counter));
        layout_chat_actions = ((LinearLayout) hasViews.findViewById(R.id.layout_chat_actions));
        rlNoticeView = ((RelativeLayout) hasViews.findViewById(R.id.rlNoticeView));
        indicator = ((CirclePageIndicator) hasViews.findViewById(R.id.indicator));
        pager = ((ViewPager) hasViews.findViewById(R.id.pager));
        listView = ((AutoLoadListView) hasViews.findViewById(R.id.listView));
        {
            // Three separate watchers are added to the edit field, one per callback:
            // afterEditTextChange after each edit, editTextChange during it and
            // beforeEditTextChange before it. For one character typed at index 4, onTextChanged
            // reports start 4, before 0, count 1.
            final TextView view = ((TextView) hasViews.findViewById(R.id.editText));
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        GroupChatActivity_.this.afterEditTextChange();
                    }
                });
            }
        }
        {
            final TextView view = ((TextView) hasViews.findViewById(R.id.editText));
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The parent receives before ahead of start, which differs from the order
                        // in the TextWatcher signature, and it also gets the edit field itself.
                        GroupChatActivity_.this.editTextChange(s, view, before, start, count);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        }
        {
            final TextView view = ((TextView) hasViews.findViewById(R.id.editText));
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // This runs before the edit, so s is still the old text: count characters
                        // from start are about to be replaced by after new ones.
                        GroupChatActivity_.this.beforeEditTextChange(view, s, start, count, after);
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        }
        {
            // The tapped view is passed on, so the parent can tell which view raised the click.
            View view = hasViews.findViewById(R.id.optionBtn);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        GroupChatActivity_.this.optionalClick(view);
                    }
                });
            }
        }
        {
            // The return value of editInputTouch decides whether the touch is consumed. If it
            // returns true, the field's own touch handling does not run.
            View view = hasViews.findViewById(R.id.editText);
            if (view != null) {
                view.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        return GroupChatActivity_.this.editInputTouch(event);
                    }
                });
            }
        }
        {
            // A touch listener rather than a click listener gives the parent every motion event of
            // a press, down through up. Its return value decides whether the button's own handling
            // runs.
            View view = hasViews.findViewById(R.id.btn_record);
            if (view != null) {
                view.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        return GroupChatActivity_.this.btn_record(event);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_expression);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        GroupChatActivity_.this.btn_expression();
                    }
                });
            }
        }
        {
            // rightOptionBtn triggers sendClick.
            View view = hasViews.findViewById(R.id.rightOptionBtn);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        GroupChatActivity_.this.sendClick();
                    }
                });
            }
        }
        // Runs last, once every view field and listener is in place.
        afterViews();
    }

    /**
     * A key absent from the extras leaves its field unchanged. For example, a new intent that has
     * conversationId but no bizConvId keeps the old bizConvId.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("conversationId")) {
                conversationId = extras_.getString("conversationId");
            }
            if (extras_.containsKey("biz")) {
                // Read with the untyped get and a cast, so the value stored under "biz" must be a
                // TBiz.
                biz = ((TBiz) extras_.get("biz"));
            }
            if (extras_.containsKey("bizConvId")) {
                bizConvId = extras_.getLong("bizConvId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Only the extra fields change here; afterInject and afterViews are not run again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 112 goes to onMemberResult and 111 to onResult. Any other code gets only
        // the super call above.
        switch (requestCode) {
            case 112:
                onMemberResult(resultCode, data);
                break;
            case 111:
                onResult(resultCode, data);
                break;
        }
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<GroupChatActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, GroupChatActivity_.class);
        }

        /**
         * Setters return the builder so calls chain, e.g.
         * intent(context).conversationId(id).bizConvId(7).start().
         */
        public GroupChatActivity_.IntentBuilder_ conversationId(String conversationId) {
            return super.extra("conversationId", conversationId);
        }

        public GroupChatActivity_.IntentBuilder_ biz(TBiz biz) {
            return super.extra("biz", biz);
        }

        public GroupChatActivity_.IntentBuilder_ bizConvId(long bizConvId) {
            return super.extra("bizConvId", bizConvId);
        }
    }
}
