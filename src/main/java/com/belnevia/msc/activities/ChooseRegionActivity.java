/*
 * Shows the "region" dictionary as groups of child items in an expandable list and returns the
 * picked pair to the caller. RegionDataService builds the groups, then the children for those
 * groups with lastCode marked, and then finds lastCode so its group expands and the child is
 * selected. Picks arrive as EventBus events while the activity is resumed. A result is set only
 * for a child whose code differs from lastCode, and the activity finishes either way.
 */
package com.belnevia.msc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.widget.ExpandableListView;

import com.google.inject.Inject;
import com.belnevia.msc.adapter.DataExpandableAdapter;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.dict.TDict;
import com.belnevia.msc.openapi.dict.TDictService;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.msc.service.RegionDataService;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.R;
import com.belnevia.widget.views.DynamicEmptyView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

import java.util.List;

@EActivity
public class ChooseRegionActivity extends BaseActivity
        implements DynamicEmptyView.OnEmptyViewClickListener {

    @Inject
    private TDictService.AsyncIface dictService;

    /**
     * Code of the previously chosen child region. It is used to mark and scroll to that entry and
     * to skip returning the same choice again.
     */
    @Extra
    String lastCode;

    @Bean
    RegionDataService regionDataService;

    @ViewById
    ExpandableListView expandableListView;
    @ViewById
    DynamicEmptyView dynamicEmptyView;

    private TDict tDict;
    private DataExpandableAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void afterViews() {
        expandableListView.setEmptyView(dynamicEmptyView);
        dynamicEmptyView.setOnEmptyViewClickListener(this);
        getRegionList();
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitleName(R.string.title_choose_region);
        titleBar.setLeftActionImage(R.drawable.ic_title_back);
        titleBar.setMode(3);
    }

    private void getRegionList() {
        dynamicEmptyView.setDynamicView();
        dictService.getDict("region", 0L, new Callback<TDict>() {
            @Override
            public void onComplete(TDict result) {
                super.onComplete(result);
                tDict = result;
                handleRegionList();
                // On success or failure the empty view goes quiet, and a tap on it retries through
                // onQuietViewClick.
                dynamicEmptyView.setQuietView(R.string.blank_page);
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                dynamicEmptyView.setQuietView(R.string.blank_page);
            }
        });
    }

    private void handleRegionList() {
        Log.d("ChooseRegionActivity", "region list size:"
                + tDict.getItems().size());
        List<SimpleItemEntity<TItem>> headerList = regionDataService
                .getRegionGroup(tDict);
        // The children are built from the header list made just before, so these two calls must
        // stay in this order; lastCode is passed so the matching child can be marked.
        SparseArray<List<SimpleItemEntity<TItem>>> childList = regionDataService
                .getRegionChild(tDict, headerList, lastCode);
        // Searches the child lists for lastCode and returns {group, child} or null. With {0, 3}
        // the first group expands and its fourth child is selected.
        int[] position = regionDataService.getCheckPosition(childList, lastCode);
        listAdapter = new DataExpandableAdapter<>(headerList, childList);
        expandableListView.setAdapter(listAdapter);
        Log.d("ChooseRegionActivity", "position last code: " + lastCode);
        if (position != null) {
            Log.d("ChooseRegionActivity", "position:" + position[0]);
            expandableListView.expandGroup(position[0], true);
            expandableListView.setSelectedChild(position[0], position[1], true);
        }
    }

    public void onEvent(Bundle data) {
        // A child pick carries both the group TItem ("key_group") and the child TItem
        // ("key_child"), and they go back as "data_group" and "data_child".
        TItem groupItem = (TItem) data.getSerializable("key_group");
        TItem childItem = (TItem) data.getSerializable("key_child");
        if (!TextUtils.equals(childItem.getCode(), lastCode)) {
            Intent dataIntent = new Intent();
            dataIntent.putExtra("data_group", groupItem);
            dataIntent.putExtra("data_child", childItem);
            setResult(RESULT_OK, dataIntent);
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Events arrive only between this register and the unregister in onPause.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onQuietViewClick() {
        getRegionList();
    }
}
