/*
 * Adds the AndroidAnnotations wiring to ChatActivity. init_ fills in the chat, menu, queue, cache,
 * URI, page, visitor, upload and launcher beans, the application and the clipboard, reads five
 * intent extras and calls afterInject. All of this happens before the superclass onCreate. Setting
 * the layout then fires onViewChanged, which binds about twenty views, attaches click, touch and
 * text listeners that forward to ChatActivity methods, and finally calls afterViews.
 * IntentBuilder_ puts each extra under the key that injectExtras_ reads, so renaming one side
 * breaks the transfer without an error.
 */
package com.belnevia.msc.activities;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import com.belnevia.msc.MscApplication_;
import com.belnevia.msc.R;
import com.belnevia.msc.customitemview.message.OptionView;
import com.belnevia.msc.launcher.LauncherHandler_;
import com.belnevia.msc.launcher.MscUriMatch_;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.service.ChatMenuListDataService_;
import com.belnevia.msc.service.ChatQueueService_;
import com.belnevia.msc.service.ChatService_;
import com.belnevia.msc.service.ImageUploadService_;
import com.belnevia.msc.utils.CacheManager_;
import com.belnevia.msc.utils.Page_;
import com.belnevia.msc.utils.Visitor_;
import com.belnevia.msc.views.AutoLoadListView;
import com.belnevia.msc.views.ChatEditText;
import com.belnevia.msc.views.UnScrollGridView;
import com.belnevia.widget.emoji.EmojiLayout;

import java.io.Serializable;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatActivity_
    extends ChatActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier while init_ runs, so the listener registered there is
        // tied to onViewChangedNotifier_ rather than to whichever notifier was current. The
        // previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The setContentView override below notifies listeners. The view fields stay null until
        // this call returns.
        setContentView(R.layout.chat_activity_main);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        chatService = ChatService_.getInstance_(this);
        chatMenuService = ChatMenuListDataService_.getInstance_(this);
        chatQueueService = ChatQueueService_.getInstance_(this);
        cacheManager = CacheManager_.getInstance_(this);
        mscUriMatch = MscUriMatch_.getInstance_(this);
        application = MscApplication_.getInstance();
        page = Page_.getInstance_(this);
        visitor = Visitor_.getInstance_(this);
        imageUploadService = ImageUploadService_.getInstance_(this);
        // The clipboard comes from the system service lookup rather than from a bean getInstance_
        // call.
        clipboardManager = ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE));
        launcherHandler = LauncherHandler_.getInstance_(this);
        injectExtras_();
        // Runs after every bean and extra is assigned and before super.onCreate, so both
        // afterInject and the superclass onCreate can use them.
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies after super, so views are bound again whenever the
        // content is replaced.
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

    public static ChatActivity_.IntentBuilder_ intent(Context context) {
        return new ChatActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 onBackPressed is not called by the platform, so a first, non-repeated
        // back press is forwarded here and then still passed to super.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for ids missing from the layout. The casts then leave the
        // field null instead of failing.
        record_layout = ((RelativeLayout) hasViews.findViewById(R.id.record_layout));
        tv_record_counter = ((TextView) hasViews.findViewById(R.id.tv_record_counter));
        btn_record = ((Button) hasViews.findViewById(R.id.btn_record));
        btn_expression = ((ImageView) hasViews.findViewById(R.id.btn_expression));
        iv_record = ((ImageView) hasViews.findViewById(R.id.iv_record));
        tv_too_short = ((TextView) hasViews.findViewById(R.id.tv_too_short));
        gap = ((ImageView) hasViews.findViewById(R.id.gap));
        listView = ((AutoLoadListView) hasViews.findViewById(R.id.chat_list));
        editText = ((ChatEditText) hasViews.findViewById(R.id.et_message));
        chatLayout = ((View) hasViews.findViewById(R.id.chat));
        rightOptionBtn = ((TextView) hasViews.findViewById(R.id.rightOptionBtn));
        optionBtn = ((ImageView) hasViews.findViewById(R.id.optionBtn));
        btn_switch = ((ImageButton) hasViews.findViewById(R.id.btn_switch));
        emojiView = ((EmojiLayout) hasViews.findViewById(R.id.chat_emojiViewPager));
        optionView = ((OptionView) hasViews.findViewById(R.id.chatOptionView));
        layout_chat_actions = ((LinearLayout) hasViews.findViewById(R.id.layout_chat_actions));
        layout_input = ((LinearLayout) hasViews.findViewById(R.id.layout_input));
        chat_menus = ((UnScrollGridView) hasViews.findViewById(R.id.chat_menus));
        {
            // optionBtn is looked up a second time for the listener. The clicked view is passed on
            // to optionalClick.
            View view = hasViews.findViewById(R.id.optionBtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ChatActivity_.this.optionalClick(view);
                    }

                });
            }
        }
        {
            // A listener is attached only when the view exists in the layout.
            View view = hasViews.findViewById(R.id.et_message);
            if (view!= null) {
                view.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // Returning true consumes the touch, so the edit field's own handling is
                        // skipped. Returning false lets the edit field handle it as usual.
                        return ChatActivity_.this.editInputTouch(event);
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_record);
            if (view!= null) {
                view.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // btn_record sees every event of the gesture and decides from MotionEvent
                        // what to do. If it returns false on ACTION_DOWN, the button gets no
                        // further events for that gesture.
                        return ChatActivity_.this.btn_record(event);
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_expression);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ChatActivity_.this.btn_expression();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.rightOptionBtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ChatActivity_.this.sendClick();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_switch);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ChatActivity_.this.btn_switch();
                    }

                });
            }
        }
        {
            // The same message field also gets a TextWatcher. editTextChange runs on every change,
            // including text set from code, while the before and after callbacks do nothing.
            TextView view = (TextView) hasViews.findViewById(R.id.et_message);
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        ChatActivity_.this.editTextChange();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {}

                });
            }
        }
        // Called last, so every field and listener above is in place when afterViews runs.
        afterViews();
    }

    private void injectExtras_() {
        // getExtras is null for an intent without extras. A field changes only when its key is
        // present.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("showMenu")) {
                showMenu = extras_.getBoolean("showMenu");
            }
            if (extras_.containsKey("extraContent")) {
                extraContent = extras_.getString("extraContent");
            }
            if (extras_.containsKey("url")) {
                url = extras_.getString("url");
            }
            if (extras_.containsKey("userId")) {
                // Bundle.getLong returns 0 when the key holds a value of another type.
                userId = extras_.getLong("userId");
            }
            if (extras_.containsKey("tUser")) {
                tUser = ((TUser) extras_.getSerializable("tUser"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so the injected fields follow the replacing intent.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChatActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChatActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // The activity is started from the support fragment if set, else from the platform
            // fragment, else from the builder's context. That caller then receives the result.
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

        public ChatActivity_.IntentBuilder_ showMenu(boolean showMenu) {
            return super.extra("showMenu", showMenu);
        }

        public ChatActivity_.IntentBuilder_ extraContent(String extraContent) {
            return super.extra("extraContent", extraContent);
        }

        public ChatActivity_.IntentBuilder_ url(String url) {
            return super.extra("url", url);
        }

        public ChatActivity_.IntentBuilder_ userId(long userId) {
            return super.extra("userId", userId);
        }

        public ChatActivity_.IntentBuilder_ tUser(TUser tUser) {
            // The cast selects the Serializable overload of extra.
            return super.extra("tUser", (Serializable) tUser);
        }

    }

}
