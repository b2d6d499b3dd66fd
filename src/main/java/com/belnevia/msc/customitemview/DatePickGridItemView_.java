/*
 * Concrete date cell. The constructor resolves the white and unchosen colors from resources and
 * registers for view notifications. build constructs the cell and inflates its layout once, and
 * onViewChanged binds the container and both labels and routes container clicks to dateContainer.
 * Because colors and views are set during build, bindView can run on the returned cell right away.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.msc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DatePickGridItemView_
    extends DatePickGridItemView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DatePickGridItemView_(Context context) {
        super(context);
        init_();
    }

    public static DatePickGridItemView build(Context context) {
        DatePickGridItemView_ instance = new DatePickGridItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.listitem_datepickgriditem, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getContext().getResources();
        // The white color comes from the widget library's R class, not this app's.
        white = resources_.getColor(com.belnevia.widget.R.color.white);
        date_item_unchoose_color = resources_.getColor(R.color.date_item_unchoose_color);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        dateContainer = ((RelativeLayout) hasViews.findViewById(R.id.date_container));
        monthText = ((TextView) hasViews.findViewById(R.id.month));
        dateText = ((TextView) hasViews.findViewById(R.id.date));
        // Click wiring is skipped if the layout lacks the container id.
        if (dateContainer!= null) {
            // Clicks reach dateContainer only while the container is clickable, and bindView
            // disables that for filler cells, so empty cells never toggle.
            dateContainer.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    dateContainer();
                }

            });
        }
    }
}
