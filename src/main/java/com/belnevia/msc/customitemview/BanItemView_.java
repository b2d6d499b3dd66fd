/*
 * Subclass that inflates black_list_item_view, fills BanItemView's fields and wires its click
 * handlers. init_ injects DisplayOption and UserUtil before inflation, and onViewChanged looks up
 * each view by id and sets click listeners on banBtn, the container and the avatar. build() runs
 * onFinishInflate directly so rows made in code are usable at once.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.utils.UserUtil_;
import com.belnevia.widget.views.CircleImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BanItemView_
    extends BanItemView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BanItemView_(Context context) {
        super(context);
        init_();
    }

    public static BanItemView build(Context context) {
        BanItemView_ instance = new BanItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.black_list_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Injected in init_, before any bindView, since bindView dereferences displayOption and
        // userUtil.
        displayOption = DisplayOption_.getInstance_(getContext());
        userUtil = UserUtil_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        banBtn = ((Button) hasViews.findViewById(R.id.banBtn));
        userName = ((TextView) hasViews.findViewById(R.id.userName));
        decorationView = ((ImageView) hasViews.findViewById(R.id.decorationView));
        imageView = ((CircleImageView) hasViews.findViewById(R.id.imageView));
        tv_college = ((TextView) hasViews.findViewById(R.id.tv_college));
        // Each listener is set only when the id exists in the layout, so a missing view is skipped
        // rather than failing.
        if (banBtn != null) {
            banBtn.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    banBtnClick();
                }
            });
        }
        // The container view is not stored; it only gets the click that calls container().
        View view = hasViews.findViewById(R.id.container);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    container();
                }
            });
        }
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    avatarClick();
                }
            });
        }
    }

}
