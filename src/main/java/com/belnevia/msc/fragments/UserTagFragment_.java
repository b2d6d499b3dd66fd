/*
 * Completes its parent fragment. Before the parent's onCreate, init_ registers the fragment for
 * view binding and copies the data and extraData lists out of its arguments. onViewChanged then
 * binds flowLayout and calls afterViews. The builder only attaches its bundle, so the lists take
 * effect only if they are stored under the exact keys read here.
 */
package com.belnevia.msc.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;

import com.belnevia.msc.R;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.msc.views.FlowLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserTagFragment_ extends UserTagFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes init_'s registration attach to this fragment's notifier; the previous one
        // is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Without a current view, lookups return null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to fragment_user_tag when the parent supplies no view.
            contentView_ = inflater.inflate(R.layout.fragment_user_tag, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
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
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UserTagFragment_.FragmentBuilder_ builder() {
        return new UserTagFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Bound before afterViews so it can fill the layout.
        flowLayout = ((FlowLayout) hasViews.findViewById(R.id.flowLayout));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments, data and extraData keep their defaults.
        if (args_ == null) {
            return;
        }
        if (args_.containsKey("data")) {
            // The stored objects are cast with unchecked generics: a value under these keys that
            // is not an ArrayList throws ClassCastException here, and a stored null is copied as
            // null.
            data = ((ArrayList<TItem>) args_.get("data"));
        }
        if (args_.containsKey("extraData")) {
            extraData = ((ArrayList<String>) args_.get("extraData"));
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<UserTagFragment_.FragmentBuilder_, UserTagFragment> {

        @Override
        public UserTagFragment build() {
            UserTagFragment_ fragment_ = new UserTagFragment_();
            // Builds this subclass and attaches the builder's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
