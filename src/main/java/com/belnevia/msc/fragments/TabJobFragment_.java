/*
 * Supplies TabJobFragment with its views, click handlers, fragment arguments, saved state and
 * service singletons, and provides a builder that creates it. During onCreate, init_ reads string
 * resources, copies arguments into fields, fetches per-activity singletons and restores saved
 * state. onCreateView then supplies the root view, and onViewCreated fires onViewChanged, which
 * looks up views, attaches listeners and finally calls afterViews. The keys written in
 * onSaveInstanceState must match those read back in restoreSavedInstanceState_. stopProgess and
 * getPartTimes run the parent versions on the main thread after a 500 ms delay.
 */
package com.belnevia.msc.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.job.services.JobListDataService_;
import com.belnevia.msc.launcher.LauncherHandler_;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.dict.TDict;
import com.belnevia.msc.openapi.parttime.TPtQuery;
import com.belnevia.msc.service.PickDateDataService_;
import com.belnevia.msc.utils.CacheManager_;
import com.belnevia.msc.utils.Page_;
import com.belnevia.msc.utils.Visitor_;
import com.belnevia.msc.views.ListViewSpace;
import com.belnevia.widget.R;
import com.belnevia.widget.views.DynamicEmptyView;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class TabJobFragment_
    extends TabJobFragment
    implements
        HasViews,
        OnViewChangedListener
{

    /**
     * Owned by this fragment; listeners registered while it is installed are told once the view
     * hierarchy exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_  = new OnViewChangedNotifier();
    /**
     * Holds the root view from onCreateView; it is null before that and after onDestroyView, and
     * findViewById depends on it.
     */
    private View                        contentView_;
    /**
     * Bound to the main looper, so delayed calls run on the UI thread whichever thread posts them.
     */
    private Handler                     handler_                = new Handler(Looper.getMainLooper());

    /**
     * Creates a new instance of this fragment using the provided parameters.
     * 
     * @return a fragment builder
     */
    public static FragmentBuilder_ builder() {
        // Chain the argument setters on the returned builder, then call build() to get a fragment
        // carrying those arguments.
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this fragment's notifier makes the register call in init_ attach this
        // fragment to its own notifier; the previous notifier is put back afterwards. init_ runs
        // before super.onCreate, so the parent's onCreate already sees the injected fields.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null instead of throwing when no view exists yet or it has been destroyed;
        // onViewChanged checks each listener target for null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view wins; tab_job_fragment is inflated without attaching to the container
        // only when the parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.tab_job_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent tears down, so later lookups return null rather than views
        // from the destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is installed at this moment, which onCreate has set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity() is called here and for every singleton below, so this relies on the
        // fragment being attached during onCreate.
        Resources resources_ = getActivity().getResources();
        DEFAULT_FILTER_AREA = resources_.getString(R.string.DEFAULT_FILTER_AREA);
        DEFAULT_FILTER_TYPE = resources_.getString(R.string.DEFAULT_FILTER_TYPE);
        DEFAULT_FILTER_BRAINPOWER = resources_.getString(R.string.DEFAULT_FILTER_BRAINPOWER);
        pr_filter_item = resources_.getStringArray(R.array.pr_filter_item);
        filter_item = resources_.getStringArray(R.array.filter_item);
        // Arguments are injected before saved state is restored; the two touch separate sets of
        // fields, so both take effect.
        injectFragmentArguments_();
        visitor = Visitor_.getInstance_(getActivity());
        cacheManager = CacheManager_.getInstance_(getActivity());
        jobListDataService = JobListDataService_.getInstance_(getActivity());
        launcherHandler = LauncherHandler_.getInstance_(getActivity());
        pickDateDataService = PickDateDataService_.getInstance_(getActivity());
        page = Page_.getInstance_(getActivity());
        // Runs last; on a first creation the bundle is null and the saved-state fields keep their
        // defaults.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated finishes, which calls onViewChanged below with
        // this fragment as the view source.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null; an id whose view has a different type makes the cast
        // throw ClassCastException.
        date_choose_view = ((LinearLayout) hasViews.findViewById(R.id.date_choose_view));
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView));
        job_list = ((PullToRefreshListView) hasViews.findViewById(R.id.job_list));
        jobFilterContainer = ((RadioGroup) hasViews.findViewById(R.id.jobFilterContainer));
        filterList = ((ListViewSpace) hasViews.findViewById(R.id.filterList));
        jobFilterType = ((RadioButton) hasViews.findViewById(R.id.jobFilterType));
        pickDates = ((GridView) hasViews.findViewById(R.id.pickDates));
        jobFilterArea = ((RadioButton) hasViews.findViewById(R.id.jobFilterArea));
        jobFilterBrainpower = ((RadioButton) hasViews.findViewById(R.id.jobFilterBrainpower));
        job_filter_date = ((RadioButton) hasViews.findViewById(R.id.job_filter_date));
        {
            // shadow_view, week_view and btn_sure are not kept in fields; only their click
            // listeners are attached, and only if the view exists.
            View view = hasViews.findViewById(R.id.shadow_view);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        TabJobFragment_.this.shadow_view();
                    }
                });
            }
        }
        if (jobFilterBrainpower != null) {
            jobFilterBrainpower.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TabJobFragment_.this.jobFilterBrainpower();
                }
            });
        }
        if (jobFilterType != null) {
            jobFilterType.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TabJobFragment_.this.jobFilterType();
                }
            });
        }
        {
            View view = hasViews.findViewById(R.id.week_view);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        TabJobFragment_.this.week_view();
                    }
                });
            }
        }
        if (job_filter_date != null) {
            job_filter_date.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TabJobFragment_.this.job_filter_date();
                }
            });
        }
        {
            View view = hasViews.findViewById(R.id.btn_sure);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        TabJobFragment_.this.btn_sure();
                    }
                });
            }
        }
        if (jobFilterArea != null) {
            jobFilterArea.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TabJobFragment_.this.jobFilterArea();
                }
            });
        }
        if (job_list != null) {
            job_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position goes straight to the adapter and the item is cast to
                    // SimpleItemEntity, so the list's adapter must hold only those objects.
                    TabJobFragment_.this.myListItemClicked(((SimpleItemEntity) parent.getAdapter().getItem(position)));
                }
            });
        }
        if (filterList != null) {
            filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the position is passed; the handler resolves the chosen filter entry
                    // itself.
                    TabJobFragment_.this.filterList(position);
                }
            });
        }
        // Called after every field and listener is set, so afterViews can use them; views absent
        // from the layout are still null here.
        afterViews();
    }

    private void injectFragmentArguments_() {
        // Each key is copied only when present, so an omitted argument leaves the field at its
        // default from TabJobFragment.
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey("dictCategory")) {
                dictCategory = ((TDict) args_.getSerializable("dictCategory"));
            }
            if (args_.containsKey("dictArea")) {
                dictArea = ((TDict) args_.getSerializable("dictArea"));
            }
            if (args_.containsKey("shouldShowTitle")) {
                shouldShowTitle = args_.getBoolean("shouldShowTitle");
            }
            if (args_.containsKey("filterDays")) {
                // Unchecked cast: the builder stores an ArrayList<Long> under this key, and a
                // value of another type would fail only when used.
                filterDays = ((ArrayList<Long>) args_.getSerializable("filterDays"));
            }
            if (args_.containsKey("blPractice")) {
                blPractice = args_.getBoolean("blPractice");
            }
            if (args_.containsKey("optionPosition")) {
                optionPosition = args_.getInt("optionPosition");
            }
            if (args_.containsKey("positionCategory")) {
                positionCategory = args_.getInt("positionCategory");
            }
            if (args_.containsKey("fromFilter")) {
                fromFilter = args_.getBoolean("fromFilter");
            }
            if (args_.containsKey("positionOther")) {
                positionOther = args_.getInt("positionOther");
            }
            if (args_.containsKey("positionArea")) {
                positionArea = args_.getInt("positionArea");
            }
            if (args_.containsKey("keyWords")) {
                keyWords = args_.getString("keyWords");
            }
            if (args_.containsKey("catId")) {
                catId = args_.getInt("catId");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // These keys mirror restoreSavedInstanceState_; a field added to one place must be added
        // to the other, or it is lost on recreation.
        super.onSaveInstanceState(bundle);
        bundle.putSerializable("mDictArea", mDictArea);
        bundle.putSerializable("query", query);
        bundle.putInt("checkId", checkId);
        bundle.putSerializable("checkIndexs", checkIndexs);
        bundle.putSerializable("mDictCategory", mDictCategory);
        bundle.putStringArrayList("filterContents", filterContents);
        bundle.putSerializable("options", options);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // On restore, any key absent from the bundle yields null for objects and 0 for
            // checkId.
            mDictArea = ((TDict) savedInstanceState.getSerializable("mDictArea"));
            query = ((TPtQuery) savedInstanceState.getSerializable("query"));
            checkId = savedInstanceState.getInt("checkId");
            checkIndexs = ((HashMap) savedInstanceState.getSerializable("checkIndexs"));
            mDictCategory = ((TDict) savedInstanceState.getSerializable("mDictCategory"));
            filterContents = savedInstanceState.getStringArrayList("filterContents");
            options = ((ArrayList) savedInstanceState.getSerializable("options"));
        }
    }

    @Override
    public void stopProgess() {
        // Every call posts its own runnable; calls are not merged, so two calls within 500 ms run
        // the parent method twice.
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                TabJobFragment_.super.stopProgess();
            }
        }, 500);
    }

    @Override
    public void getPartTimes(final long cursor, final TPtQuery query, final boolean reset) {
        // Arguments are captured as finals, and the parameter query shadows the field, so the
        // parent receives the values passed at call time.
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                TabJobFragment_.super.getPartTimes(cursor, query, reset);
            }
        }, 500);
    }

    /**
     * Collects arguments in a Bundle and hands it to a new fragment in build(), where
     * injectFragmentArguments_ reads them back during onCreate.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TabJobFragment>
    {

        public TabJobFragment build() {
            TabJobFragment_ fragment_ = new TabJobFragment_();
            // Arguments are attached before the fragment is returned, as they must be before it is
            // added to a manager.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter writes under the same key that injectFragmentArguments_ reads and returns
         * this for chaining; calling one twice keeps the last value.
         */
        public FragmentBuilder_ dictCategory(TDict dictCategory) {
            args.putSerializable("dictCategory", dictCategory);
            return this;
        }

        public FragmentBuilder_ dictArea(TDict dictArea) {
            args.putSerializable("dictArea", dictArea);
            return this;
        }

        public FragmentBuilder_ shouldShowTitle(boolean shouldShowTitle) {
            args.putBoolean("shouldShowTitle", shouldShowTitle);
            return this;
        }

        public FragmentBuilder_ filterDays(ArrayList<Long> filterDays) {
            args.putSerializable("filterDays", filterDays);
            return this;
        }

        public FragmentBuilder_ blPractice(boolean blPractice) {
            args.putBoolean("blPractice", blPractice);
            return this;
        }

        public FragmentBuilder_ optionPosition(int optionPosition) {
            args.putInt("optionPosition", optionPosition);
            return this;
        }

        public FragmentBuilder_ positionCategory(int positionCategory) {
            args.putInt("positionCategory", positionCategory);
            return this;
        }

        public FragmentBuilder_ fromFilter(boolean fromFilter) {
            args.putBoolean("fromFilter", fromFilter);
            return this;
        }

        public FragmentBuilder_ positionOther(int positionOther) {
            args.putInt("positionOther", positionOther);
            return this;
        }

        public FragmentBuilder_ positionArea(int positionArea) {
            args.putInt("positionArea", positionArea);
            return this;
        }

        public FragmentBuilder_ keyWords(String keyWords) {
            args.putString("keyWords", keyWords);
            return this;
        }

        public FragmentBuilder_ catId(int catId) {
            args.putInt("catId", catId);
            return this;
        }

    }

}
