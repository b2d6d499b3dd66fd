/*
 * Subclass of CategoryAreaItemView that inflates its own layout, finds its child views and
 * attaches click handlers to them. build constructs an instance and calls onFinishInflate at once,
 * so the child views exist before a caller binds data. The constructor registers the instance with
 * its own OnViewChangedNotifier. The first onFinishInflate then inflates the layout and fires that
 * notifier, which calls onViewChanged to fill the view fields and set the listeners.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CategoryAreaItemView_
    extends CategoryAreaItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Lets the inflate-and-notify step run only once, even if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CategoryAreaItemView_(Context context) {
        super(context);
        init_();
    }

    public static CategoryAreaItemView build(Context context) {
        CategoryAreaItemView_ instance = new CategoryAreaItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_category_area_item_view, this);
            // Must come after inflate, so that findViewById in onViewChanged can find the new
            // children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this instance's notifier only for the registration, then restores the previous
        // notifier so other views that register later are not tied to this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        tv_name = ((TextView) hasViews.findViewById(R.id.tv_name));
        tv_subname = ((TextView) hasViews.findViewById(R.id.tv_subname));
        imageTick = ((ImageView) hasViews.findViewById(R.id.imageTick));
        image_category = ((ImageView) hasViews.findViewById(R.id.image_category));
        View view_ = hasViews.findViewById(R.id.layout_content);
        // A tap on image_category or on layout_content goes to onClick. A view that is missing
        // from the layout gets no listener.
        if (image_category!= null) {
            image_category.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    CategoryAreaItemView_.this.onClick();
                }

            });
        }
        if (view_!= null) {
            view_.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    CategoryAreaItemView_.this.onClick();
                }

            });
        }
    }

}
