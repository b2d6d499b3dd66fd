/*
 * Subclass of CategoryItemView that inflates the category layout into itself and wires the child
 * views. build constructs an instance and calls onFinishInflate at once, so the views exist before
 * binding. The constructor registers the instance with a private notifier. The first
 * onFinishInflate inflates the layout and fires that notifier, and onViewChanged then fills the
 * fields. onViewChanged also routes taps on the row, the icon and the tick to itemClick.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.widget.views.CircleImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CategoryItemView_
    extends CategoryItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Lets the layout be inflated and the fields filled only once per instance.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CategoryItemView_(Context context) {
        super(context);
        init_();
    }

    public static CategoryItemView build(Context context) {
        CategoryItemView_ instance = new CategoryItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_category_item_view, this);
            // Fires after inflate, so the lookups in onViewChanged find the new children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Uses this instance's notifier only while registering, then puts back the previous
        // notifier so other views are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        image_category = ((CircleImageView) hasViews.findViewById(R.id.image_category));
        imageTick = ((ImageView) hasViews.findViewById(R.id.imageTick));
        tv_category = ((TextView) hasViews.findViewById(R.id.tv_category));
        View view_ = hasViews.findViewById(R.id.layout_content);
        // All three listeners call the same itemClick. Any view that is absent from the layout is
        // skipped instead of causing a failure.
        if (view_!= null) {
            view_.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    CategoryItemView_.this.itemClick();
                }

            });
        }
        if (image_category!= null) {
            image_category.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    CategoryItemView_.this.itemClick();
                }

            });
        }
        if (imageTick!= null) {
            imageTick.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    CategoryItemView_.this.itemClick();
                }

            });
        }
    }

}
