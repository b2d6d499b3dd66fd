/*
 * Builds LeftItemView. init_ injects the user and display helpers, and build() inflates the
 * layout. onViewChanged assigns the views and wires clicks. The background and uiThread overrides
 * run the parent's HTML parsing on a background executor and post its result to the main looper.
 * Calls from BaseMessage.setHtmlText therefore cross threads through these two overrides.
 */
package com.belnevia.msc.customitemview.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.msg.TMsg;
import com.belnevia.msc.utils.UserUtil_;
import com.belnevia.msc.views.HtmlTextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.droidsonroids.gif.GifImageView;

public final class LeftItemView_ extends LeftItemView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread calls
     * uiThread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public LeftItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * The constructor does not inflate the layout; build() inflates it, so views and listeners
     * exist before binding.
     */
    public static LeftItemView build(Context context) {
        LeftItemView_ instance = new LeftItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Set on the first inflate, so later onFinishInflate calls run only the parent step.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.activity_msg_item_left, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Routes listener registration to this view's own notifier, then restores the previous
        // one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userUtil = UserUtil_.getInstance_(getContext());
        displayOption = DisplayOption_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        decorationView = (ImageView) hasViews.findViewById(R.id.decorationView);
        layout_record = (LinearLayout) hasViews.findViewById(R.id.layout_record);
        tagContainer = hasViews.findViewById(R.id.tagContainer);
        iv_record_duration = (GifImageView) hasViews.findViewById(R.id.iv_record_duration);
        avatarImageView = (ImageView) hasViews.findViewById(R.id.avatarImageView);
        contentImageView = (ImageView) hasViews.findViewById(R.id.contentImageView);
        contentTextView = (HtmlTextView) hasViews.findViewById(R.id.contentTextView);
        tv_record_duration = (TextView) hasViews.findViewById(R.id.tv_record_duration);
        tagText = (TextView) hasViews.findViewById(R.id.tagText);
        // Only the avatar gets a click listener here; the content container gets both click and
        // long press below.
        if (avatarImageView != null) {
            avatarImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LeftItemView_.this.avatarClick();
                }
            });
        }
        View view_contentContainer = hasViews.findViewById(R.id.contentContainer);
        if (view_contentContainer != null) {
            view_contentContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LeftItemView_.this.contentClick();
                }
            });
            // Returning true consumes the long press, so the container's click does not also fire.
            view_contentContainer.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    LeftItemView_.this.containerLongClick();
                    return true;
                }
            });
        }
    }

    @Override
    public void uiThread(final SimpleItemEntity<TMsg> item, final HtmlTextView htmlTextView, final CharSequence charSequence) {
        // Defers the parent's body to the UI thread; the arguments are final so the runnable can
        // capture them.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LeftItemView_.super.uiThread(item, htmlTextView, charSequence);
            }
        });
    }

    @Override
    public void background(final SimpleItemEntity<TMsg> item, final HtmlTextView htmlTextView, final String text) {
        // Queues the parent's parsing on the executor and returns at once, so setHtmlText never
        // waits for getHtml.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                // Any Throwable from parsing goes to the default uncaught handler; uiThread is
                // then never called, and the view keeps its previous text.
                try {
                    LeftItemView_.super.background(item, htmlTextView, text);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
