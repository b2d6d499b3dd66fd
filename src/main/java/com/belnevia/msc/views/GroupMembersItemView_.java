/*
 * Subclass that inflates R.layout.item_group_members into a GroupMembersItemView, finds its views,
 * wires its click handlers and supplies displayOption. build is the entry point: it constructs the
 * view, then calls onFinishInflate, which inflates once and notifies this instance's
 * OnViewChangedNotifier. The notifier then calls onViewChanged to look up the views. init_
 * registers this object on that notifier during construction.
 */
package com.belnevia.msc.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.widget.views.CircleImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupMembersItemView_
    extends GroupMembersItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps inflation to a single run even if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GroupMembersItemView_(Context context) {
        super(context);
        init_();
    }

    public static GroupMembersItemView build(Context context) {
        GroupMembersItemView_ instance = new GroupMembersItemView_(context);
        // Without this call the view fields stay null, so instances should come from build.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_group_members, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this instance's notifier as the current one during registration and the
        // DisplayOption_ lookup, then restores the previous notifier so other objects being set up
        // keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        displayOption = DisplayOption_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.tv_name = ((TextView) hasViews.findViewById(R.id.tv_name));
        this.iv_head = ((CircleImageView) hasViews.findViewById(R.id.iv_head));
        this.tv_role = ((TextView) hasViews.findViewById(R.id.tv_role));
        this.btn_ban_user = ((Button) hasViews.findViewById(R.id.btn_ban_user));
        {
            // A tap on the row container goes to clickAvatar; the null checks let the layout leave
            // out either clickable view.
            View view = hasViews.findViewById(R.id.item_view_container);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        GroupMembersItemView_.this.clickAvatar();
                    }

                }
                );
            }
        }
        if (btn_ban_user!= null) {
            btn_ban_user.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GroupMembersItemView_.this.clickBanBtn();
                }

            }
            );
        }
    }

}
