/*
 * Concrete WithMeItemView used at runtime. The constructor assigns the helper singletons, build()
 * creates an instance and inflates its layout, and the layout pass looks up each child view and
 * attaches three click handlers. init_ registers this object with its own notifier, so when
 * onFinishInflate inflates and notifies, onViewChanged receives the views. View fields stay null
 * until onFinishInflate has run, so bindView must come after build() or after inflation from XML.
 */
package com.belnevia.msc.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.launcher.LauncherHandler_;
import com.belnevia.msc.utils.UserUtil_;
import com.belnevia.widget.views.CircleImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WithMeItemView_
        extends WithMeItemView
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Guards against a second inflation: the framework calls onFinishInflate for XML-created views
     * and build() calls it directly, so the layout is added only once.
     */
    private boolean alreadyInflated_ = false;

    public WithMeItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Use this factory in code instead of the bare constructor, which leaves every view field
     * null.
     */
    public static WithMeItemView build(Context context) {
        WithMeItemView_ instance = new WithMeItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates with this LinearLayout as the root, so the layout's views become its
            // children.
            inflate(getContext(), R.layout.layout_with_me_item_view, this);
            // The only listener registered on this notifier is this object, so this call runs
            // onViewChanged.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous notifier is saved and put back at the end of init_. This way the
        // registration reaches only this instance's notifier and leaves the one that was active
        // before unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        displayOption = DisplayOption_.getInstance_(getContext());
        launchHandler = LauncherHandler_.getInstance_(getContext());
        userUtil = UserUtil_.getInstance_(getContext());
        launcherHandler = LauncherHandler_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        iv_head = (CircleImageView) hasViews.findViewById(R.id.iv_head);
        tv_title_level = (TextView) hasViews.findViewById(R.id.tv_title_level);
        tv_school = (TextView) hasViews.findViewById(R.id.tv_school);
        // decorationView is bound to the iv_vip_status id, not an id of its own name.
        decorationView = (ImageView) hasViews.findViewById(R.id.iv_vip_status);
        tv_time = (TextView) hasViews.findViewById(R.id.tv_time);
        tv_parent_body = (TextView) hasViews.findViewById(R.id.tv_parent_body);
        replyTextView = (TextView) hasViews.findViewById(R.id.replyTextView);
        tv_body = (HtmlTextView) hasViews.findViewById(R.id.tv_body);
        tv_name = (TextView) hasViews.findViewById(R.id.tv_name);
        {
            // Click targets: the avatar opens the profile, item_with_me_content runs headClick,
            // and container runs containerClick. The null checks let a layout leave out any target
            // without error.
            View view = hasViews.findViewById(R.id.iv_head);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        WithMeItemView_.this.iv_head();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.item_with_me_content);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        WithMeItemView_.this.headClick();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.container);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        WithMeItemView_.this.containerClick();
                    }

                });
            }
        }
    }

}
