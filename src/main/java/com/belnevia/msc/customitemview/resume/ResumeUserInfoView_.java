/*
 * Concrete subclass of ResumeUserInfoView that inflates its layout, finds the child views and
 * attaches the click handlers. Construction runs init_, which sets the shared DisplayOption_ and
 * registers this instance on its own OnViewChangedNotifier. onFinishInflate then inflates the
 * layout and fires that notifier, which calls onViewChanged to assign the fields and listeners.
 * Views inflated from XML get onFinishInflate from the framework, while code calls build, which
 * invokes it directly.
 */
package com.belnevia.msc.customitemview.resume;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.widget.views.CircleImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResumeUserInfoView_ extends ResumeUserInfoView implements HasViews, OnViewChangedListener {
    /**
     * Lets repeated onFinishInflate calls inflate and notify at most once; later calls only reach
     * the superclass.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Per-instance notifier, so inflating this view triggers only its own onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ResumeUserInfoView_(Context context) {
        super(context);
        init_();
    }

    public ResumeUserInfoView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Declared to return the base type, but the instance already has its views and listeners
     * wired.
     */
    public static ResumeUserInfoView build(Context context) {
        ResumeUserInfoView_ instance = new ResumeUserInfoView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Adds the layout's children to this view, so the lookups in onViewChanged find them.
            inflate(getContext(), R.layout.layout_resume_user_info_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this instance's so the registration below
        // lands on it, then restored so an enclosing component being built keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // options becomes the process-wide DisplayOption_ instance, shared by every such view.
        options = DisplayOption_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        collegeTextView = (TextView) hasViews.findViewById(R.id.tv_myinfo_college);
        sexImage = (ImageView) hasViews.findViewById(R.id.iv_myinfo_sex);
        avatarImage = (CircleImageView) hasViews.findViewById(R.id.civ_myinfo);
        phoneTextView = (TextView) hasViews.findViewById(R.id.tv_myinfo_phone);
        emailTextView = (TextView) hasViews.findViewById(R.id.tv_myinfo_email);
        professionTextView = (TextView) hasViews.findViewById(R.id.tv_myinfo_profession);
        buttonLevel = (Button) hasViews.findViewById(R.id.tv_user_level);
        buttonAuth = (Button) hasViews.findViewById(R.id.tv_real_name_authentication);
        nameTextView = (TextView) hasViews.findViewById(R.id.tv_myinfo_name);
        percentText = (TextView) hasViews.findViewById(R.id.tv_resume_percent);
        shadowImage = (CircleImageView) hasViews.findViewById(R.id.civ_default_myinfo);
        // A lookup returns null when the layout lacks that id; then no listener is attached.
        if (buttonAuth != null) {
            buttonAuth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ResumeUserInfoView_.this.clickAuth();
                }
            });
        }
        // The row and header containers are not kept in fields; they are looked up only to attach
        // the edit and hint handlers.
        View view = hasViews.findViewById(R.id.rl_resume_userinfo);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ResumeUserInfoView_.this.editClick();
                }
            });
        }
        if (buttonLevel != null) {
            buttonLevel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ResumeUserInfoView_.this.clickLevel();
                }
            });
        }
        view = hasViews.findViewById(R.id.rl_resume_userinfo_header);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ResumeUserInfoView_.this.clickHeader();
                }
            });
        }
    }
}
