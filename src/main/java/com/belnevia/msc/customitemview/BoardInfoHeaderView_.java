/*
 * Subclass that injects DisplayOption, then on first onFinishInflate inflates
 * board_detail_listview_header and binds iv_board_image, bg_container and tv_stats. Both
 * constructors run init_, so the XML path and build() register the same way; build() triggers the
 * inflation itself.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BoardInfoHeaderView_
    extends BoardInfoHeaderView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BoardInfoHeaderView_(Context context) {
        super(context);
        init_();
    }

    public BoardInfoHeaderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static BoardInfoHeaderView build(Context context) {
        BoardInfoHeaderView_ instance = new BoardInfoHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Only the first call inflates; super.onFinishInflate still runs every time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.board_detail_listview_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous notifier is restored after registering so this view's listener stays tied
        // to its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        displayOption = DisplayOption_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        iv_board_image = ((ImageView) hasViews.findViewById(R.id.iv_board_image));
        bg_container = hasViews.findViewById(R.id.bg_container);
        tv_stats = ((TextView) hasViews.findViewById(R.id.tv_stats));
    }

}
