/*
 * Turns the message_many_item_view layout into a ManyItemView message with a poster, title, tag
 * and a VerticalContainer of entries. The constructor registers this view on a private notifier
 * and fetches the DisplayOption_ and LauncherHandler_ instances. onFinishInflate inflates once,
 * onViewChanged binds the four views and sends taps on imageContainer to the imageContainer
 * method, and the base class's onFinishInflate runs last.
 */
package com.belnevia.msc.customitemview.message;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.launcher.LauncherHandler_;
import com.belnevia.msc.views.VerticalContainer;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ManyItemView_ extends ManyItemView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ManyItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * build supplies the onFinishInflate call that a view made in code does not otherwise receive.
     */
    public static ManyItemView build(Context context) {
        ManyItemView_ instance = new ManyItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.message_many_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These helpers are set in the constructor, before any inflation, so they are already
        // available when onViewChanged and the base class's onFinishInflate run.
        displayOption = DisplayOption_.getInstance_(getContext());
        launcherHandler = LauncherHandler_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        msgPoster = ((ImageView) hasViews.findViewById(R.id.msgPoster));
        msgTitle = ((TextView) hasViews.findViewById(R.id.msgTitle));
        msgManyContent = ((VerticalContainer) hasViews.findViewById(R.id.msgManyContent));
        tagText = ((TextView) hasViews.findViewById(R.id.tagText));
        {
            // The tap handler is only set when the layout contains imageContainer; otherwise the
            // picture area takes no clicks.
            View view = hasViews.findViewById(R.id.imageContainer);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ManyItemView_.this.imageContainer();
                    }
                });
            }
        }
    }
}
