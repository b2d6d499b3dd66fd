/*
 * Wraps TopicListActivity. Before the base onCreate it fills the list data service, page and
 * URI-matching helpers, and after it, it inflates activity_topic_list. That inflation notifies
 * onViewChanged, which binds the pull-to-refresh list and the empty view and then calls
 * afterViews. Results from launched activities reach onResult only for request code 1.
 */
package com.belnevia.msc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.msc.R;
import com.belnevia.msc.launcher.MscUriMatch_;
import com.belnevia.msc.service.MainListDataService_;
import com.belnevia.msc.utils.Page_;
import com.belnevia.widget.views.DynamicEmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TopicListActivity_ extends TopicListActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is current only while init_ and the base onCreate run, which is
        // long enough for init_ to register this activity on it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored, yet it still reaches onViewChanged, because it
        // notifies the instance field on which init_ registered.
        setContentView(R.layout.activity_topic_list);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mainListDataService = MainListDataService_.getInstance_(this);
        page = Page_.getInstance_(this);
        mscUriMatch = MscUriMatch_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listview = ((PullToRefreshListView) hasViews.findViewById(R.id.listview));
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView));
        // afterViews runs only after both view fields are assigned. Either one is null if the
        // layout lacks its id.
        afterViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base handler always runs first, and onResult is added only for request code 1. A
        // result for, say, code 0 gets no onResult call.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            onResult(resultCode, data);
        }
    }
}
