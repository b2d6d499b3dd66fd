/*
 * onCreate installs this fragment's notifier while init_ registers the listener and fills page and
 * service. It restores the previous notifier after the parent's onCreate. Later, onViewCreated
 * triggers onViewChanged, which binds the two views before calling afterViews.
 */
package com.belnevia.msc.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.R;
import com.belnevia.msc.service.PtBestListDataService_;
import com.belnevia.msc.utils.Page_;
import com.belnevia.widget.views.DynamicEmptyView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Supplies the page, the list service and the views to the base fragment, then runs afterViews.
 */
public final class TabPtBestFragment_ extends TabPtBestFragment implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Searches only the view returned by onCreateView; it returns null before that view exists
        // and after onDestroyView.
        return (contentView_ == null ? null : contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used as it is; no fallback layout is inflated here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        page = Page_.getInstance_(getActivity());
        service = PtBestListDataService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both views are bound first so afterViews can use them.
        dynamicEmptyView = (DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView);
        listView = (PullToRefreshListView) hasViews.findViewById(R.id.listView);
        afterViews();
    }
}
