/*
 * Concrete subclass that inflates layout_movement_thumb_vote_content_view, injects Visitor and
 * MovementDetailDataService, maps the grid, button and two text views, and wires the button to
 * movementVote. init_ runs in the constructor, before any inflation, so movementDetailDataService
 * is already set when afterViews builds the adapter. onFinishInflate inflates once and fires this
 * view's notifier, which runs onViewChanged. build() performs both steps.
 */
package com.belnevia.msc.customitemview;

import com.belnevia.msc.R;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnevia.msc.service.MovementDetailDataService_;
import com.belnevia.msc.utils.Visitor_;
import com.belnevia.msc.views.UnScrollGridView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MovementThumbVoteContentView_ extends MovementThumbVoteContentView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MovementThumbVoteContentView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Returns a view whose grid adapter already exists, because afterViews runs as the last step
     * of the inflation triggered here.
     */
    public static MovementThumbVoteContentView build(Context context) {
        MovementThumbVoteContentView_ instance = new MovementThumbVoteContentView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_movement_thumb_vote_content_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier slot is borrowed while this view registers itself and the two
        // singletons are fetched, then restored to its previous value.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        vistor = Visitor_.getInstance_(getContext());
        movementDetailDataService = MovementDetailDataService_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Maps the inflated views to the view fields.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        grid_thumbs = ((UnScrollGridView) hasViews.findViewById(R.id.grid_thumbs));
        movementVote = ((Button) hasViews.findViewById(R.id.movementVote));
        movementVoteTitle = ((TextView) hasViews.findViewById(R.id.movementVoteTitle));
        movementVoteResult = ((TextView) hasViews.findViewById(R.id.movementVoteResult));
        if (movementVote != null) {
            movementVote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MovementThumbVoteContentView_.this.movementVote();
                }
            });
        }
        // Runs last because the adapter setup needs grid_thumbs, which is assigned just above.
        afterViews();
    }

}
