/*
 * Sets up GroupNoticeFragment. onCreate reads the tContent argument, onCreateView keeps the
 * parent's view or inflates fragment_group_notice, and onViewCreated fires onViewChanged, which
 * finds the views, hooks the rlNotice click and calls afterViews. findViewById searches the stored
 * content view, so lookups work only between onCreateView and onDestroyView. builder() creates
 * instances with tContent placed in their arguments.
 */
package com.belnevia.msc.groupchat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.openapi.type.TContent;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupNoticeFragment_ extends GroupNoticeFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null before onCreateView and after onDestroyView, while no content view is stored.
     */
    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may supply its own view, and only a null result leads to inflating the
        // default layout. attachToRoot is false because the fragment manager adds the view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_group_notice, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference lets the old view tree be released; a recreated view is stored
        // again in onCreateView.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fires after each view creation, so onViewChanged and afterViews run again whenever
        // the fragment's view is recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GroupNoticeFragment_.FragmentBuilder_ builder() {
        return new GroupNoticeFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvNoticeBody = ((TextView) hasViews.findViewById(R.id.tvNoticeBody));
        tvNoticeTime = ((TextView) hasViews.findViewById(R.id.tvNoticeTime));
        ivNotice = ((ImageView) hasViews.findViewById(R.id.ivNotice));
        tvEmpty = ((TextView) hasViews.findViewById(R.id.tvEmpty));
        {
            View view = hasViews.findViewById(R.id.rlNotice);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        GroupNoticeFragment_.this.rlNotice();
                    }
                });
            }
        }
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments, tContent keeps its current value.
        if (args_ == null) {
            return;
        }
        if (args_.containsKey("tContent")) {
            tContent = ((TContent) args_.get("tContent"));
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<GroupNoticeFragment_.FragmentBuilder_, GroupNoticeFragment> {

        @Override
        public GroupNoticeFragment build() {
            // Arguments are attached while the fragment is new and not yet added, which is when
            // the platform accepts setArguments.
            GroupNoticeFragment_ fragment_ = new GroupNoticeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public GroupNoticeFragment_.FragmentBuilder_ tContent(TContent tContent) {
            args.putSerializable("tContent", tContent);
            return this;
        }
    }
}
