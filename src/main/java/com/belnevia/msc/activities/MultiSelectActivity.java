/*
 * Lets the user pick entries from a server dictionary shown as an expandable grouped list.
 * afterViews wires the empty view and starts netGetData, whose callback stores the TDict and has
 * handleData build the groups, the per-group children and the adapter through multiSelectService.
 * Check changes arrive through onEvent only while the activity is between onResume and onPause,
 * because that is when it is registered on EventBus. The result goes back to the caller either at
 * once from onEvent in single-choice mode or from actionSave when the title bar's done action is
 * pressed.
 */
package com.belnevia.msc.activities;

import android.content.Intent;
import android.util.SparseArray;
import android.widget.ExpandableListView;

import com.google.inject.Inject;
import com.belnevia.msc.adapter.DataExpandableAdapter;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.dict.TDict;
import com.belnevia.msc.openapi.dict.TDictService;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.msc.service.MultiSelectService;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.R;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.DynamicEmptyView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectActivity extends BaseActivity implements DynamicEmptyView.OnEmptyViewClickListener {
    /**
     * Key sent to getDict; stays "region" unless it is set before afterViews runs.
     */
    String dictConstant = "region";
    String title;
    boolean singleChoose;
    /**
     * Zero means no cap is enforced; any other value routes onEvent into the limit check and skips
     * the single-choice return.
     */
    int maxChoose;
    List<String> lastSelectList;

    @Inject
    TDictService.AsyncIface dictService;
    MultiSelectService multiSelectService;

    ExpandableListView expandableListView;
    DynamicEmptyView dynamicEmptyView;

    void afterViews() {
        // A null prior selection becomes an empty list so the service calls in handleData always
        // receive a list.
        if (lastSelectList == null)
            lastSelectList = new ArrayList<String>();
        expandableListView.setEmptyView(dynamicEmptyView);
        dynamicEmptyView.setOnEmptyViewClickListener(this);
        netGetData();
    }

    void netGetData() {
        // Shows the loading state; each callback below swaps it for a quiet label, which the list
        // displays only while the adapter has no items.
        dynamicEmptyView.setDynamicView();
        dictService.getDict(dictConstant, 0L, new Callback<TDict>() {
            @Override
            public void onComplete(TDict tDict) {
                super.onComplete(tDict);
                if (tDict != null) {
                    // Kept in a field because handleData takes no argument and reads the
                    // dictionary from here.
                    MultiSelectActivity.this.tDict = tDict;
                    handleData();
                }
                // Runs after both null and non-null results, so a null dictionary leaves the list
                // empty with this label showing.
                dynamicEmptyView.setQuietView(R.string.dynamic_empty);
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                dynamicEmptyView.setQuietView(R.string.choose_list_empty);
            }
        });
    }

    private TDict tDict;

    private DataExpandableAdapter listAdapter;

    /**
     * Children lists keyed by int, filled by handleData and read by actionSave and
     * getCheckPosition; null until the first successful load.
     */
    private SparseArray<List<SimpleItemEntity<TItem>>> childArray;

    private void handleData() {
        // Groups are built first because getChild needs them to place each child.
        List<SimpleItemEntity<TItem>> groupList = multiSelectService.getGroup(tDict);
        childArray = multiSelectService.getChild(tDict, groupList, lastSelectList);

        // Each array's first element is used as a group index to expand below.
        List<Integer[]> positions = multiSelectService.getCheckPosition(childArray, lastSelectList);
        listAdapter = new DataExpandableAdapter<>(groupList, childArray);
        expandableListView.setAdapter(listAdapter);

        if (positions != null) {
            for (Integer[] value : positions) {
                // Expands without animation so groups holding earlier selections are open when the
                // list first appears.
                expandableListView.expandGroup(value[0], false);
            }
        }
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        // Single choice uses title bar mode 3, multiple choice mode 7.
        if (singleChoose)
            titleBar.setMode(3);
        else
            titleBar.setMode(7);
        titleBar.setTitleName(title);
        titleBar.setRightActionImage(R.drawable.ic_title_done);
    }

    @Override
    public void onRightActionChanged() {
        super.onRightActionChanged();
        actionSave();
    }

    void actionSave() {
        Intent intent = new Intent();
        // Collects the checked items from every group in childArray and returns them under "data".
        intent.putExtra("data", multiSelectService.getCheckItems(childArray));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onQuietViewClick() {
        netGetData();
    }

    /**
     * Receives an item whose check state just changed. With maxChoose set, if checkMaxChoose
     * reports the cap is passed, the triggering item is unchecked again and the list redrawn, so
     * the tap has no lasting effect.
     */
    public void onEvent(SimpleItemEntity<TItem> eventBean) {
        if (maxChoose != 0) {
            if (multiSelectService.checkMaxChoose(listAdapter.getChildList(), maxChoose)) {
                ToastUtils.show(this, getString(R.string.choose_max_count, maxChoose));
                eventBean.setCheck(false);
                listAdapter.notifyDataSetChanged();
            }
        } else {
            TItem item = eventBean.getContent();
            if (singleChoose) {
                Intent intent = new Intent();
                // The single-choice result carries the item's name under "data" and its code under
                // "data_code".
                intent.putExtra("data", item.getName());
                intent.putExtra("data_code", item.getCode());
                setResult(RESULT_OK, intent);
                finish();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is paired with the unregister in onPause; breaking the pair would deliver
        // events to a paused screen or register twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }
}
