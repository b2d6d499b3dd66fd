/*
 * Subclass that injects DisplayOption, inflates board_grid_item once and binds board_grid_image,
 * hooking its click to board_grid_image(). Registering with its own notifier in init_ lets the
 * notify call in onFinishInflate reach onViewChanged. build() calls onFinishInflate for views made
 * in code.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BoardGridItemView_
    extends BoardGridItemView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BoardGridItemView_(Context context) {
        super(context);
        init_();
    }

    public static BoardGridItemView build(Context context) {
        BoardGridItemView_ instance = new BoardGridItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The guard keeps repeated onFinishInflate calls from adding the layout again, while
        // super.onFinishInflate still runs each time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.board_grid_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Injected before inflation so bindView can use displayOption as soon as the view exists.
        displayOption = DisplayOption_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        board_grid_image = ((ImageView) hasViews.findViewById(R.id.board_grid_image));
        // No listener is set if the layout lacks the image id.
        if (board_grid_image != null) {
            board_grid_image.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    board_grid_image();
                }
            });
        }
    }

}
