/*
 * Subclass of QaFavFragment that fills in its services and views as the fragment lifecycle runs.
 * onCreate calls init_ first, which registers this fragment with its own view notifier and fetches
 * QaQuestionDetailDataService_ and Page_ for the activity; then the parent onCreate runs.
 * onCreateView keeps the parent's view or inflates frag_qa_main_my_questions. onViewCreated fires
 * onViewChanged, which binds listView and dynamicEmptyView before calling afterViews. No fragment
 * arguments are read.
 */
package com.belnevia.msc.qa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.msc.R;
import com.belnevia.msc.qa.services.QaQuestionDetailDataService_;
import com.belnevia.msc.utils.Page_;
import com.belnevia.widget.views.DynamicEmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QaFavFragment_ extends QaFavFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own notifier is active only while init_ and the parent onCreate run, so the
        // registration lands on it. The earlier notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // No view exists before onCreateView or after onDestroyView, so lookups then return null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the parent returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_qa_main_my_questions, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference first keeps findViewById from searching a destroyed view.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataService = QaQuestionDetailDataService_.getInstance_(getActivity());
        page = Page_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after the parent's onViewCreated, so afterViews is reached with both list
        // views bound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static QaFavFragment_.FragmentBuilder_ builder() {
        return new QaFavFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((PullToRefreshListView) hasViews.findViewById(R.id.listView));
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView));
        afterViews();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<QaFavFragment_.FragmentBuilder_, QaFavFragment> {

        @Override
        public QaFavFragment build() {
            QaFavFragment_ fragment_ = new QaFavFragment_();
            // The builder has no setters, so the bundle handed over carries only what the base
            // builder put in it, and this class reads none of it.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
