/*
 * Shows a paged, pull-to-refresh list of part-time jobs with a bar of four filter tabs (area,
 * category, date, sort) that narrow the server query. Tapping a tab opens either an option list or
 * a date grid. Picking an entry records its index in checkIndexs. bindFilter then copies the
 * chosen names onto the tabs, and queryByFilter turns the indexes into a TPtQuery and reloads from
 * the first page. Area and category options come from server dictionaries that are cached locally,
 * and the sort options from a fixed list built by initOptions. Paging state lives in page, whose
 * cursor is zero for the first page and advances with each response, while keyword changes and
 * date picks arrive as EventBus events while the fragment is resumed.
 */
package com.belnevia.msc.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.stat.StatService;
import com.belnevia.msc.MscApplication;
import com.belnevia.msc.R;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.core.util.AppTrackService;
import com.belnevia.msc.job.JobDetailActivity_;
import com.belnevia.msc.job.services.JobListDataService;
import com.belnevia.msc.job.views.JobListItemView_;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.dict.TDict;
import com.belnevia.msc.openapi.dict.TDictService;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.msc.openapi.parttime.TParttime;
import com.belnevia.msc.openapi.parttime.TParttimePage;
import com.belnevia.msc.openapi.parttime.TParttimeService;
import com.belnevia.msc.openapi.parttime.TPtQuery;
import com.belnevia.msc.openapi.parttime.TPtQueryOption;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TLocation;
import com.belnevia.msc.service.PickDateDataService;
import com.belnevia.msc.utils.CacheManager;
import com.belnevia.msc.utils.CollectionsUtil;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.msc.views.ListViewSpace;
import com.belnevia.widget.views.DynamicEmptyView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment holding the job list, the filter tabs and their panels; it also listens for touches on
 * blank parts of the option list so such a touch can close the open panel.
 */
@Deprecated
public class TabJobFragment extends BaseFragment implements ListViewSpace.OnTouchBlankPositionListener {

    /**
     * Sort option used by queryByFilter when no sort index has been recorded.
     */
    public static final TPtQueryOption DEFAULT_FILTER_BRAINPOWER_CODE = TPtQueryOption.DEFAULT;
    PullToRefreshListView job_list;
    RadioGroup jobFilterContainer;

    RadioButton jobFilterArea;
    RadioButton jobFilterType;
    RadioButton job_filter_date;
    RadioButton jobFilterBrainpower;

    /**
     * Tab labels used when nothing is chosen; the area and category labels also name the code "0"
     * entry that is put first in each fetched dictionary.
     */
    String DEFAULT_FILTER_AREA;
    String DEFAULT_FILTER_TYPE;
    String DEFAULT_FILTER_BRAINPOWER;

    ListViewSpace filterList;
    DynamicEmptyView dynamicEmptyView;
    private SimpleModelAdapter adapter;
    @Inject
    AppTrackService appTrackService;
    View headView;
    GridView pickDates;
    LinearLayout date_choose_view;
    @Inject
    TDictService.AsyncIface dictService;
    @Inject
    TParttimeService.AsyncIface partTimeService;
    PickDateDataService pickDateDataService;
    JobListDataService jobListDataService;
    /**
     * Sort labels for the job and practice modes; an index into the chosen array is also used as
     * an index into options, so the two must line up.
     */
    String[] filter_item;
    String[] pr_filter_item;
    /**
     * Rows of the option list; FilterAdapter wraps this same list, so clearing or refilling it and
     * then notifying the adapter redraws the panel.
     */
    ArrayList<String> filterContents;
    SimpleModelAdapter dateAdapter;
    CacheManager cacheManager;
    TDict dictArea;
    TDict dictCategory;
    /**
     * Dictionaries the area and category indexes point into; bindFilter and queryByFilter read
     * them whenever the matching index is present.
     */
    TDict mDictArea;
    TDict mDictCategory;
    /**
     * Practice mode: selects the practice category dictionary and sort labels, hides the date tab
     * and is sent with each query.
     */
    boolean blPractice;
    /**
     * Id of the tab whose panel is open, or 0 when none is; filter compares against it to decide
     * between opening and closing.
     */
    int checkId;

    /**
     * Start-up inputs read by afterViews to choose the first query: a nonzero category id, or a
     * sort index of zero or more.
     */
    int catId;
    int optionPosition;

    /**
     * Sort options in display order, built lazily by initOptions.
     */
    ArrayList<TPtQueryOption> options;

    boolean shouldShowTitle = true;

    /**
     * Current query; rebuilt by queryByFilter, while netGetParttimes overwrites its practice flag
     * and keyword on every request.
     */
    TPtQuery query;
    /**
     * Selected day values sent with the query; replaced by btn_sure.
     */
    List<Long> days = new ArrayList<Long>();
    /**
     * Chosen entry per tab, keyed by the tab's view id; a missing key means that tab is at its
     * default.
     */
    HashMap<Integer, Integer> checkIndexs = new HashMap<Integer, Integer>();

    private FilterAdapter filterAdapter;
    Page page;
    private List<SimpleItemEntity> menuList;
    /**
     * When set, afterViews restores a saved filter from dictArea, dictCategory, the three
     * positions (negative means unset) and filterDays.
     */
    boolean fromFilter;
    int positionArea;
    int positionCategory;
    int positionOther;
    ArrayList<Long> filterDays;
    /**
     * Trimmed keyword sent with every request; it starts null, so the first keyword event always
     * triggers a reload.
     */
    String keyWords;

    Visitor visitor;
    LauncherHandler launcherHandler;
    /**
     * True between onStop and the next onStart.
     */
    boolean mStopped;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_job_fragment, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    void week_view() {
    }

    void shadow_view() {
        resetFilter();
    }


    /**
     * Wires adapters and listeners, then starts the first load; it expects the views, injected
     * services and start-up fields to be set already.
     */
    void afterViews() {
        // The guard keeps a second loading header from being added if this runs again on the same
        // list; headView is the header's first child and stays hidden until startProgess.
        if (filterList.getHeaderViewsCount() == 0) {
            ViewGroup vgHeader = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.loading_progress_middle, null);
            headView = vgHeader.getChildAt(0);
            filterList.addHeaderView(vgHeader);
            headView.setVisibility(View.GONE);
        }
        filterList.setOnTouchBlankPositionListener(this);
        filterContents = new ArrayList<String>();
        // The option list starts out holding the sort labels for the current mode.
        filterContents.addAll(Arrays.asList(blPractice ? pr_filter_item : filter_item));
        filterAdapter = new FilterAdapter<String>(getActivity(), R.layout.job_list_filter_item, filterContents);
        filterList.setAdapter(filterAdapter);
        adapter = new SimpleModelAdapter(getActivity(), jobListDataService.getModelFactory());
        job_list.setEmptyView(dynamicEmptyView);
        job_list.setAdapter(adapter);
        // Pulling down reloads from the first page; pulling up fetches the next page using the
        // current cursor.
        job_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                netGetParttimes(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                appTrackService.track("兼职列表", "上拉");
                netGetParttimes(false);
            }
        });

        dateAdapter = new SimpleModelAdapter(getActivity(), pickDateDataService.getModelFactory());
        pickDates.setAdapter(dateAdapter);
        // With saved days the grid is built with those days preselected and the date tab shows its
        // selected label.
        if (CollectionsUtil.isEmpty(filterDays)) {
            dateAdapter.addList(pickDateDataService.getDateList());
        } else {
            dateAdapter.addList(pickDateDataService.getDateList(filterDays));
            job_filter_date.setText(R.string.job_filter_job_date_selected);
        }
        dateAdapter.notifyDataSetChanged();

        // Exactly one start path runs: a restored filter, a category id, a sort index, or a plain
        // first-page load.
        if (fromFilter) {
            initOptions();
            mDictArea = dictArea;
            mDictCategory = dictCategory;
            if (positionArea >= 0) {
                checkIndexs.put(R.id.job_filter_area, positionArea);
            }
            if (positionCategory >= 0) {
                checkIndexs.put(R.id.job_filter_type, positionCategory);
            }
            if (positionOther >= 0) {
                checkIndexs.put(R.id.jobFilterBrainpower, positionOther);
            }
            if (filterDays != null && !filterDays.isEmpty()) {
                days.addAll(filterDays);
            }

            bindFilter();
            queryByFilter();
        } else if (catId != 0) {
            filterByUrl(catId);
        } else if (optionPosition >= 0) {
            filterBrainpower(optionPosition);
        } else {
            netGetParttimes(true);
        }

        if (blPractice) {
            job_filter_date.setVisibility(View.GONE);
        } else {
            job_filter_date.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 地区赛选
     */
    void jobFilterArea() {
        appTrackService.track("职位", "兼职区域");
        filter(R.id.job_filter_area, -1);
    }

    /**
     * 类型赛选
     */
    void jobFilterType() {
        appTrackService.track("职位", "兼职类型");
        filter(R.id.job_filter_type, -1);
    }

    /**
     * 时间
     */
    void job_filter_date() {
        appTrackService.track("职位", "兼职日期");
        filter(R.id.job_filter_date, -1);
    }

    /**
     * 脑力赛选
     */
    void jobFilterBrainpower() {
        appTrackService.track("职位", "兼职排序");
        filter(R.id.jobFilterBrainpower, -1);
    }

    /**
     * @param position index from zero
     */
    void filterList(int position) {
        // The list carries the loading header added in afterViews, so adapter rows start at list
        // position 1; subtracting one turns a tapped list position into an index into
        // filterContents. checkId names the open panel (the radio ids differ from the filter keys).
        filter(checkId, position - 1);
    }

    /**
     * Opens the panel for a tab or, when that tab's panel is already open, closes it, then hands
     * the position to the tab's handler. Tapping the area tab traces as filter(area, -1): checkId
     * changes, the list shows and filterDictArea fills it. Picking the third row then arrives as
     * filter(area, 2): checkId already equals area, so the panel closes and filterDictArea applies
     * index 2. The date tab has no handler here; its choice is applied by btn_sure.
     */
    void filter(int type, int position) {
        if (checkId == type) {
            resetFilter();
        } else {
            checkId = type;
            // Cleared before the handler refills it, so rows from the previous tab do not show
            // while a dictionary is loading.
            filterContents.clear();
            filterAdapter.notifyDataSetChanged();
            if (type == R.id.job_filter_date) {
                if (date_choose_view.getVisibility() != View.VISIBLE) {
                    date_choose_view.setVisibility(View.VISIBLE);
                    date_choose_view.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                }
            } else {
                if (date_choose_view.getVisibility() == View.VISIBLE) {
                    date_choose_view.setVisibility(View.GONE);
                    date_choose_view.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                }
                if (filterList.getVisibility() != View.VISIBLE) {
                    filterList.setVisibility(View.VISIBLE);
                    filterList.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                }
            }
        }

        if (type == R.id.job_filter_area) {
            filterDictArea(position);
        } else if (type == R.id.job_filter_type) {
            filterDictCategory(position);
        } else if (type == R.id.jobFilterBrainpower) {
            filterBrainpower(position);
        }
    }

    /**
     * Loads the area dictionary once, then lists or applies it. With a non-empty cached copy the
     * panel is drawn from the cache at once and its timestamp is sent; without one the progress
     * header shows and ts stays 0. The server result gets a code "0" default entry at index 0
     * before use and is cached with it, so cached copies already start with that entry. A null
     * result leaves what the cache drew; on error the progress header hides and the panel closes.
     */
    void filterDictArea(final int position) {
        if (mDictArea == null) {
            TDict tmp = cacheManager.read(getActivity(), CacheManager.Cache.JOB_AREA, TDict.class);
            long ts = 0;
            if (tmp != null && tmp.getItems() != null && tmp.getItems().size() != 0) {
                ts = tmp.getTs();
                filterDictArea(tmp, position);
            } else {
                startProgess();
            }
            dictService.getDict("area", ts, new Callback<TDict>() {
                @Override
                public void onComplete(TDict result) {
                    if (result != null) {
                        TItem tItem = new TItem();
                        tItem.setCode("0");
                        tItem.setName(DEFAULT_FILTER_AREA);
                        result.getItems().add(0, tItem);
                        filterDictArea(result, position);
                        cacheManager.save(getActivity(), CacheManager.Cache.JOB_AREA, result);
                    }
                    stopProgess();
                }

                @Override
                public void onError(AppException ex) {
                    super.onError(ex);
                    stopProgess();
                    resetFilter();
                }
            });
        } else {
            filterDictArea(mDictArea, position);
        }
    }

    /**
     * Stores the dictionary; with a position of zero or more it records that index, relabels the
     * tabs and reloads, and with a negative position it fills the panel with the item names. The
     * highlighted row starts at 0 and moves to the item whose name equals the tab's text, so when
     * no name matches, the first row, the default entry, stays highlighted.
     */
    void filterDictArea(TDict tmp, int position) {
        mDictArea = tmp;
        if (position >= 0) {
            List<String> param = new ArrayList<String>();
            param.add(mDictArea.getItems().get(position).getName());
            appTrackService.track("职位", "兼职区域", param);
            checkIndexs.put(R.id.job_filter_area, position);
            bindFilter();
            queryByFilter();
        } else {
            int size = tmp.getItems().size();
            filterContents.clear();
            filterAdapter.setPosition(0);
            for (int i = 0; i < size; i++) {
                String name = tmp.getItems().get(i).getName();
                filterContents.add(name);
                if (jobFilterArea.getText().toString().equals(name)) {
                    filterAdapter.setPosition(i);
                }
            }
            filterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Resolves a category id to a dictionary index: fetches the full category dictionary with ts
     * 0, prepends the default entry, caches it, and applies every index whose code parses to
     * catId. For catId 12 and codes "0", "5", "12" the loop applies index 2, labelling the tab and
     * querying. Codes must be numeric strings, since each is parsed with Integer.parseInt. No
     * progress header is shown, and errors go only to the base callback.
     */
    void filterByUrl(final long catId) {
        String code = blPractice ? "pr.category" : "pt.category";
        dictService.getDict(code, 0, new Callback<TDict>() {
            @Override
            public void onComplete(TDict result) {
                if (result != null) {
                    TItem tItem = new TItem();
                    tItem.setCode("0");
                    tItem.setName(DEFAULT_FILTER_TYPE);
                    result.getItems().add(0, tItem);
                    CacheManager.Cache key = blPractice ? CacheManager.Cache.PR_CATEGORIES : CacheManager.Cache.PT_CATEGORIES;
                    cacheManager.save(getActivity(), key, result);
                    int size = result.getItems().size();
                    for (int i = 0; i < size; i++) {
                        if (catId == Integer.parseInt(result.getItems().get(i).getCode())) {
                            filterDictCategory(result, i);
                        }
                    }
                }
            }

            @Override
            public void onError(AppException ex) {
                super.onError(ex);
            }
        });
    }

    /**
     * Category counterpart of filterDictArea, with the cache key and dictionary code chosen by
     * blPractice; the cache, timestamp, default entry and error steps match the area version.
     */
    void filterDictCategory(final int position) {
        if (mDictCategory == null) {
            CacheManager.Cache key = blPractice ? CacheManager.Cache.PR_CATEGORIES : CacheManager.Cache.PT_CATEGORIES;
            TDict tmp = cacheManager.read(getActivity(), key, TDict.class);
            long ts = 0;
            if (tmp != null && tmp.getItems() != null && tmp.getItems().size() != 0) {
                ts = tmp.getTs();
                filterDictCategory(tmp, position);
            } else {
                startProgess();
            }
            String code = blPractice ? "pr.category" : "pt.category";
            dictService.getDict(code, ts, new Callback<TDict>() {
                @Override
                public void onComplete(TDict result) {
                    if (result != null) {
                        TItem tItem = new TItem();
                        tItem.setCode("0");
                        tItem.setName(DEFAULT_FILTER_TYPE);
                        result.getItems().add(0, tItem);
                        filterDictCategory(result, position);
                        CacheManager.Cache key = blPractice ? CacheManager.Cache.PR_CATEGORIES : CacheManager.Cache.PT_CATEGORIES;
                        cacheManager.save(getActivity(), key, result);
                    }
                    stopProgess();
                }

                @Override
                public void onError(AppException ex) {
                    super.onError(ex);
                    stopProgess();
                    resetFilter();
                }
            });
        } else {
            filterDictCategory(mDictCategory, position);
        }
    }

    /**
     * Same steps as the area version but for the type tab; a position of zero or more indexes
     * mDictCategory and starts a query.
     */
    void filterDictCategory(TDict tmp, int position) {
        mDictCategory = tmp;
        if (position >= 0) {
            List<String> param = new ArrayList<String>();
            param.add(mDictCategory.getItems().get(position).getName());
            appTrackService.track("职位", "兼职类型", param);
            checkIndexs.put(R.id.job_filter_type, position);
            bindFilter();
            queryByFilter();
        } else {
            int size = tmp.getItems().size();
            filterContents.clear();
            filterAdapter.setPosition(0);
            for (int i = 0; i < size; i++) {
                String name = tmp.getItems().get(i).getName();
                filterContents.add(name);
                if (jobFilterType.getText().toString().equals(name)) {
                    filterAdapter.setPosition(i);
                }
            }
            filterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The progress indicator is the loading header added to the option list in afterViews, so it
     * shows at the top of the panel.
     */
    void stopProgess() {
        headView.setVisibility(View.GONE);
    }

    void startProgess() {
        headView.setVisibility(View.VISIBLE);
    }

    /**
     * Sort tab handler; initOptions runs first so queryByFilter can read options. When applying,
     * the tracked name is read from filterContents at the same index, which holds whatever the
     * option list last showed, and the empty check avoids an out-of-range read. When listing, rows
     * come from the mode's label array and the row equal to the tab's text is highlighted.
     */
    void filterBrainpower(int position) {
        initOptions();
        if (position >= 0) {
            if (!filterContents.isEmpty()) {
                List<String> param = new ArrayList<String>();
                param.add(filterContents.get(position));
                appTrackService.track("职位", "兼职排序", param);
            }
            checkIndexs.put(R.id.jobFilterBrainpower, position);
            bindFilter();
            queryByFilter();
        } else {
            filterContents.clear();
            filterAdapter.setPosition(0);
            for (String item : blPractice ? pr_filter_item : filter_item) {
                filterContents.add(item);
                if (jobFilterBrainpower.getText().toString().equals(item)) {
                    filterAdapter.setPosition(filterContents.size() - 1);
                }
            }
            filterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The order here is the index order used by checkIndexs and the label arrays: index 0 is
     * DEFAULT, matching DEFAULT_FILTER_BRAINPOWER_CODE.
     */
    private void initOptions() {
        if (options == null) {
            options = new ArrayList<TPtQueryOption>();
            options.add(TPtQueryOption.DEFAULT);
            options.add(TPtQueryOption.NEAREST);
            options.add(TPtQueryOption.HIGH);
            options.add(TPtQueryOption.DAILY);
            options.add(TPtQueryOption.WEEKEND);
            options.add(TPtQueryOption.PUBLISHED);

        }
    }

    /**
     * Closes every panel and unchecks the tabs; checkId goes back to 0 so the next tab tap opens
     * rather than closes. Fades run only on views that were showing.
     */
    void resetFilter() {
        checkId = 0;
        jobFilterContainer.clearCheck();
        if (filterList.getVisibility() == View.VISIBLE) {
            filterList.setVisibility(View.GONE);
            filterList.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
        }
        if (date_choose_view.getVisibility() == View.VISIBLE) {
            date_choose_view.setVisibility(View.GONE);
            date_choose_view.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
        }
    }

    /**
     * Copies the chosen names onto the three tabs, falling back to the default labels. A stored
     * area or category index needs the matching dictionary to be loaded. For the sort tab an index
     * of 0 also shows the default label, since entry 0 is the default option.
     */
    void bindFilter() {
        Integer jobFilterAreaIndex = checkIndexs.get(R.id.job_filter_area);
        if (jobFilterAreaIndex != null) {
            jobFilterArea.setText(mDictArea.getItems().get(jobFilterAreaIndex).getName());
        } else {
            jobFilterArea.setText(DEFAULT_FILTER_AREA);
        }
        Integer jobFilterTypeIndex = checkIndexs.get(R.id.job_filter_type);
        if (jobFilterTypeIndex != null) {
            jobFilterType.setText(mDictCategory.getItems().get(jobFilterTypeIndex).getName());
        } else {
            jobFilterType.setText(DEFAULT_FILTER_TYPE);
        }
        Integer jobFilterBraninpowerIndex = checkIndexs.get(R.id.jobFilterBrainpower);
        if (jobFilterBraninpowerIndex == null || jobFilterBraninpowerIndex == 0) {
            jobFilterBrainpower.setText(DEFAULT_FILTER_BRAINPOWER);
        } else {
            String[] filterItem = blPractice ? pr_filter_item : filter_item;
            jobFilterBrainpower.setText(filterItem[jobFilterBraninpowerIndex]);
        }
    }


    /**
     * Builds a new query from checkIndexs: a missing area or category index sends id 0, the same
     * value as the default entry's code, and a missing sort index sends the default option. Each
     * dictionary code is parsed with Integer.valueOf, so it must be numeric. The posted true is
     * paired with the false posted when the request completes or fails.
     */
    void queryByFilter() {
        query = new TPtQuery();

        Integer jobFilterAreaIndex = checkIndexs.get(R.id.job_filter_area);
        if (jobFilterAreaIndex != null) {
            query.setAreaId(Integer.valueOf(mDictArea.getItems().get(jobFilterAreaIndex).getCode()));
        } else {
            query.setAreaId(Integer.valueOf("0"));
        }

        Integer jobFilterTypeIndex = checkIndexs.get(R.id.job_filter_type);
        if (jobFilterTypeIndex != null) {
            query.setCatId(Integer.valueOf(mDictCategory.getItems().get(jobFilterTypeIndex).getCode()));
        } else {
            query.setCatId(Integer.valueOf("0"));
        }

        Integer jobFilterBrainpower = checkIndexs.get(R.id.jobFilterBrainpower);
        if (jobFilterBrainpower != null) {
            query.setOption(options.get(jobFilterBrainpower));
        } else {
            query.setOption(DEFAULT_FILTER_BRAINPOWER_CODE);
        }

        query.setDays(days);
        EventBus.getDefault().post(true);
        netGetParttimes(true);
    }

    /**
     * 日期Confirm
     */
    void btn_sure() {
        jobFilterContainer.clearCheck();
        date_choose_view.setVisibility(View.GONE);
        date_choose_view.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));

        days.clear();
        List<Long> selectedDays = pickDateDataService.getSelectedDays(dateAdapter.getList());
        days.addAll(selectedDays);
        queryByFilter();
    }

    /**
     * Shared entry point for all loads. A reset rewinds page so its cursor is 0, which
     * getPartTimes treats as a first page. The query is created if no filter has run yet, and the
     * practice flag and keyword are written on each call so they survive queryByFilter replacing
     * the query.
     */
    private void netGetParttimes(boolean blReset) {
        if (blReset) {
            page.resetPage();
        }
        dynamicEmptyView.setDynamicView();
        if (query == null) {
            query = new TPtQuery();
        }
        query.setPractice(blPractice);
        query.setKeyword(keyWords);
        getPartTimes(page.getCursor(), query, blReset);
    }

    /**
     * Sends the last known position stored on the application with the query. cursor is the value
     * from before the request; for a first page (0) the list is cleared, menuList and then a blank
     * item are put ahead of the results, and load-more is turned back on.
     */
    void getPartTimes(final long cursor, TPtQuery query, final boolean reset) {
        TLocation tLocation = new TLocation();
        tLocation.setLatE6(MscApplication.getInstance().mLatutude);
        tLocation.setLngE6(MscApplication.getInstance().mLongitude);
        partTimeService.queryParttimes(cursor, page.getPageSize(), tLocation, query, new Callback<TParttimePage>() {
            @Override
            public void onComplete(final TParttimePage result) {
                // The response can arrive after the fragment has left its activity; in that case
                // nothing is touched.
                if (getActivity() == null) {
                    return;
                }
                if (cursor == 0) {
                    adapter.clearList();
                    adapter.addList(menuList);
                    adapter.addItem(jobListDataService.getBlankItem());
                    job_list.setMore(true);
                }
                bindData(result, cursor);
                dynamicEmptyView.setQuietView(R.string.netError);
                EventBus.getDefault().post(false);
                job_list.onRefreshComplete();
            }

            @Override
            public void onError(AppException ex) {
                if (getActivity() == null) {
                    return;
                }
                dynamicEmptyView.setFaidedQuietView();
                EventBus.getDefault().post(false);
                job_list.onRefreshComplete();
            }
        });

    }

    /**
     * Advances page to the cursor the server returned and appends the rows. A short page ends
     * paging: with a page size of 20 and 7 items on a later page, an end tip is added and
     * load-more turns off; a first page with 0 items gets the empty tip instead, also with
     * load-more off.
     */
    private void bindData(TParttimePage result, long cursor) {
        page.increasePage(result.getCursor());
        adapter.addList(jobListDataService.getJobList(result));
        if (result.getItems().size() < page.getPageSize()) {
            if (cursor != 0) {
                adapter.addItem(jobListDataService.getTip(getActivity()));
            }
            job_list.setMore(false);
        }
        if (cursor == 0 && result.getItems().size() == 0) {
            adapter.addItem(jobListDataService.getEmptyTip(getActivity()));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        mStopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        mStopped = true;
        // Panels are closed on stop so the tab has no open panel when it starts again.
        resetFilter();
    }

    /**
     * Only rows drawn by JobListItemView_ open the detail screen; header, blank and tip rows are
     * ignored.
     */
    void myListItemClicked(SimpleItemEntity<TParttime> tParttime) {
        if (tParttime.getModelView() == JobListItemView_.class) {
            appTrackService.track("职位", "兼职详情", TBiz.PARTTIME, tParttime.getContent().getId());
            JobDetailActivity_.intent(this).parttime(tParttime.getContent()).start();
        }
    }

    @Override
    public boolean onTouchBlankPosition() {
        // Acts only while the option list is showing; an open date grid is left as it is.
        if (filterList.getVisibility() == View.VISIBLE) {
            // Calls filter with the open panel's tab, which closes it.
            filter(checkId, -1);
        }
        return true;
    }

    /**
     * Any posted Date only refreshes the date tab's label from the grid's current selection; days
     * is not changed until btn_sure.
     */
    public void onEvent(Date date) {
        if (pickDateDataService.getSelectedDays(dateAdapter.getList()).size() > 0) {
            job_filter_date.setText(R.string.job_filter_job_date_selected);
        } else {
            job_filter_date.setText(R.string.job_filter_job_date);
        }
    }

    /**
     * Handles only the keyword-refresh action, matched ignoring case. The new keyword is trimmed
     * and compared with the current one, so "  tea " after "tea" causes no reload, while any
     * change reloads from the first page.
     */
    public void onEvent(Bundle event) {
        String action = event.getString("action");
        if ("actionRefreshKeywords".equalsIgnoreCase(action)) {
            String keywords = event.getString("keywords");
            if (!keywords.trim().equals(keyWords)) {
                keyWords = keywords.trim();
                netGetParttimes(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so the onEvent handlers receive events
        // only while the fragment is resumed.
        EventBus.getDefault().register(this);

        if (getActivity() != null) {
            // StatService begin and end events in onResume and onPause bracket the time the tab is
            // resumed; both are skipped when no activity is attached.
            StatService.trackCustomBeginEvent(getActivity(), "tab_job");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            StatService.trackCustomEndEvent(getActivity(), "tab_job");
        }
        EventBus.getDefault().unregister(this);
    }


    /**
     * ArrayAdapter that draws one row in the pressed state to mark the current choice.
     */
    class FilterAdapter<T> extends ArrayAdapter<T> {

        /**
         * Adapter index of the highlighted row; it does not count the list's header.
         */
        private int mPosition;
        private int mResource;

        public FilterAdapter(Context context, int textViewResourceId, List<T> objects) {
            super(context, textViewResourceId, objects);
            mResource = textViewResourceId;
        }

        public void setPosition(int position) {
            mPosition = position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            if (convertView == null) {
                view = LayoutInflater.from(getActivity()).inflate(mResource, parent, false);
                holder = new ViewHolder();
                holder.text = (TextView) view.findViewById(R.id.tv_filter_item_text);
                holder.textContainer = (ViewGroup) view.findViewById(R.id.text_container);
                holder.textIndicator = view.findViewById(R.id.text_indicator);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            T item = getItem(position);
            holder.text.setText(String.valueOf(item));
            if (position == mPosition) {
                holder.text.setPressed(true);
                holder.textContainer.setPressed(true);
                holder.textIndicator.setPressed(true);
            } else {
                holder.text.setPressed(false);
                holder.textContainer.setPressed(false);
                holder.textIndicator.setPressed(false);
            }
            return view;
        }

        class ViewHolder {
            TextView text;
            ViewGroup textContainer;
            View textIndicator;
        }
    }
}
