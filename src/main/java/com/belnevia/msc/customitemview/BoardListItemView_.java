/*
 * Builds a board list item from its layout and links it to the superclass fields. init_ supplies
 * the preference and display-option helpers and registers the view with its own change notifier.
 * build then calls onFinishInflate, which inflates the layout and fires that notifier.
 * onViewChanged then looks up the title, statistics, preview, image and background views and sends
 * background taps to containerClick.
 */
package com.belnevia.msc.customitemview;

import com.belnevia.msc.R;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.preferenceshelper.UserPrefs_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class BoardListItemView_ extends BoardListItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so the layout is inflated and the child lookups run only
     * once, even if the method is called again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BoardListItemView_(Context context) {
        super(context);
        init_();
    }

    public static BoardListItemView build(Context context) {
        BoardListItemView_ instance = new BoardListItemView_(context);
        // A view created in code is not inflated from XML, so onFinishInflate is called here to
        // inflate the layout and bind the child fields before the instance is returned.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_board_list_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener adds the listener to whichever notifier is current, so
        // this view's own notifier is made current around that call and the previous one is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        defaultPrefs = new UserPrefs_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        displayOption = DisplayOption_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_board_title = ((TextView) hasViews.findViewById(R.id.tv_board_title));
        board_list_item_bg = ((RelativeLayout) hasViews.findViewById(R.id.board_list_item_bg));
        tv_board_statics = ((TextView) hasViews.findViewById(R.id.tv_board_statics));
        iv_board_item_image = ((ImageView) hasViews.findViewById(R.id.iv_board_item_image));
        tv_board_preview = ((TextView) hasViews.findViewById(R.id.tv_board_preview));
        // findViewById returns null when the layout lacks the id, so the click listener is
        // attached only if the background view exists.
        if (board_list_item_bg != null) {
            board_list_item_bg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BoardListItemView_.this.containerClick();
                }

            });
        }
    }

}
