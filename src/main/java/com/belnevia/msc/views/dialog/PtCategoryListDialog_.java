/*
 * Backs the Pt category list dialog fragment. The builder stores type and dict in the argument
 * Bundle, and onCreate reads two dialog dimensions, gets the PtCategoryListService_ instance and
 * copies the arguments into the superclass fields. Once the view exists, onViewChanged binds
 * listview, sends each item click to listview(...) with the clicked item, and calls afterViews().
 * findViewById searches only the root view kept between onCreateView and onDestroyView.
 */
package com.belnevia.msc.views.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnevia.msc.R;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.dict.TDict;
import com.belnevia.msc.openapi.dict.TItem;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PtCategoryListDialog_ extends PtCategoryListDialog implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only while init_ and super.onCreate run, so the
        // registration in init_ lands on it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // dialog_pt_category_list is inflated only if the superclass gives no view.
            contentView_ = inflater.inflate(R.layout.dialog_pt_category_list, container, false);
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
        Resources resources_ = getActivity().getResources();
        // Both sizes are whole pixels from getDimensionPixelSize and need an attached activity.
        pt_category_dialog_height = resources_.getDimensionPixelSize(R.dimen.pt_category_dialog_height);
        pt_category_dialog_width = resources_.getDimensionPixelSize(R.dimen.pt_category_dialog_width);
        // The service is set before super.onCreate runs.
        ptCategoryListService = PtCategoryListService_.getInstance_(getActivity());
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PtCategoryListDialog_.FragmentBuilder_ builder() {
        return new PtCategoryListDialog_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listview = ((ListView) hasViews.findViewById(R.id.listview));
        // If the layout lacks listview, no click listener is set and clicks do nothing.
        if (listview != null) {
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @SuppressWarnings("unchecked")
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked row's item is fetched from the adapter by position. The cast to
                    // SimpleItemEntity is checked, so any other item type throws
                    // ClassCastException at click time; the TItem parameter is not checked.
                    PtCategoryListDialog_.this.listview(((SimpleItemEntity<TItem>) parent.getAdapter().getItem(position)));
                }
            });
        }
        // afterViews runs after the list and its click listener are set.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ == null) {
            return;
        }
        if (args_.containsKey("type")) {
            // An absent key keeps the field default.
            type = args_.getString("type");
        }
        if (args_.containsKey("dict")) {
            // The cast to TDict is checked; a null dict from the builder passes through as null.
            dict = ((TDict) args_.get("dict"));
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<PtCategoryListDialog_.FragmentBuilder_, PtCategoryListDialog> {

        @Override
        public PtCategoryListDialog build() {
            // Returns this subclass, so type and dict are injected in onCreate.
            PtCategoryListDialog_ fragment_ = new PtCategoryListDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public PtCategoryListDialog_.FragmentBuilder_ type(String type) {
            // Setters chain by returning the builder, and the last value for a key wins.
            args.putString("type", type);
            return this;
        }

        public PtCategoryListDialog_.FragmentBuilder_ dict(TDict dict) {
            args.putSerializable("dict", dict);
            return this;
        }
    }
}
