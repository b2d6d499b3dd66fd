/*
 * Subclass of BoardTopItemView that inflates its layout, binds the title, top and background
 * views, and sends container clicks to containerClick. It also moves background and uiThread onto
 * the right threads. The constructor registers this view for view-change callbacks and fetches the
 * launcher handler. The first onFinishInflate inflates the layout and triggers onViewChanged,
 * which fills the fields before the parent's onFinishInflate runs.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.launcher.LauncherHandler_;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.type.TContent;
import com.belnevia.msc.views.HtmlTextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BoardTopItemView_ extends BoardTopItemView implements HasViews, OnViewChangedListener {

    /**
     * Makes a second onFinishInflate call skip inflating the layout again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public BoardTopItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * The constructor alone does not inflate, so build calls onFinishInflate to return a view with
     * its children bound.
     */
    public static BoardTopItemView build(Context context) {
        BoardTopItemView_ instance = new BoardTopItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.board_top_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier is made current only while registering, so the registration lands
        // on it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        launcherHandler = LauncherHandler_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        bgView = hasViews.findViewById(R.id.bgView);
        titleTV = ((HtmlTextView) hasViews.findViewById(R.id.titleTV));
        topTV = ((TextView) hasViews.findViewById(R.id.topTV));
        {
            View view = hasViews.findViewById(R.id.container);
            // A layout without a container view gets no click handling rather than failing.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        BoardTopItemView_.this.containerClick();
                    }
                });
            }
        }
    }

    @Override
    void background(final SimpleItemEntity<TContent> item, final String body) {
        // Runs the parent's background work off the calling thread with zero delay, and anything
        // it throws goes to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    BoardTopItemView_.super.background(item, body);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void uiThread(final SimpleItemEntity<TContent> item, final CharSequence charSequence) {
        // Posts to the main looper, so the parent's uiThread runs on the main thread even when
        // called from background work; this call returns before it runs.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                BoardTopItemView_.super.uiThread(item, charSequence);
            }
        });
    }
}
