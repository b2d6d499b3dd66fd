/*
 * Drives a job filter screen with two exclusive modes, chosen by rbPt and rbPr, each keeping its
 * own category and "other" choice. Three dictionaries load in a chain through dictService: area,
 * then pt.category, then pr.category. Each gets a placeholder item at index 0. Area, category and
 * date picks come back from dialogs through the OnDataPass methods, and "other" picks arrive as
 * EventBus events while the screen is resumed. Every pick is stored as a list index, with -1
 * meaning none and index 0 folded to -1. The confirm action either warns that nothing is chosen or
 * opens JobListActivity_ with the indexes, dictionaries and dates of the active mode.
 */
package com.belnevia.msc.activities;

import com.belnevia.msc.R;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.customitemview.PtFilterGroupView;
import com.belnevia.msc.job.JobListActivity_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.openapi.dict.TDict;
import com.belnevia.msc.openapi.dict.TDictService;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.msc.views.dialog.OnDataPass;
import com.belnevia.msc.views.dialog.PtCategoryListDialog;
import com.belnevia.msc.views.dialog.PtCategoryListDialog_;
import com.belnevia.msc.views.dialog.PtDatesDialog;
import com.belnevia.msc.views.dialog.PtDatesDialog_;
import com.belnevia.widget.utils.StringUtils;
import com.belnevia.widget.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PtFilterActivity extends BaseActivity implements OnDataPass {
    TextView tvArea;
    TextView tvDates;
    TextView tvType;
    TextView tvOther;
    RadioButton rbPr;
    RadioButton rbPt;
    EditText etKeyword;
    PtFilterGroupView otherFilter;
    RelativeLayout rlDates;
    @Inject
    TDictService.AsyncIface dictService;
    TDict areaDict;
    TDict categoryDict;
    TDict prCategoryDict;
    TItem ptItem;
    TItem prItem;
    /**
     * Name of the placeholder item inserted at index 0 of areaDict; DEFAULT_FILTER_TYPE plays the
     * same role for both category dictionaries.
     */
    String DEFAULT_FILTER_AREA;
    String DEFAULT_FILTER_TYPE;
    /**
     * Names of the "other" options for pt mode, and below for pr mode; initOtherDict turns each
     * name into a TItem that carries only that name.
     */
    String[] filter_item;
    String[] pr_filter_item;
    TDict otherDict;
    TDict otherPrDict;
    /**
     * Stays null until the dates row is tapped or setDays runs; chooseNothing treats null and
     * empty alike.
     */
    ArrayList<Long> days;
    //记录用dictarea中的第几条
    private int indexArea = -1;
    //记录用dictCategory中的第几条
    private int indexCategory = -1;
    /**
     * Position of the checked "other" option in otherDict, and below in otherPrDict, or -1 for
     * none. They are kept apart so switching modes restores each mode's own pick.
     */
    private int indexOther = -1;
    private int indexPrOther = -1;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        titleBar.setTitleName("筛选条件");
        titleBar.showRightText();
        titleBar.setRightButtonText(R.string.confirm_common);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means onEvent only receives button events
        // while this screen is in front.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    void afterViews() {
        rbPt.setChecked(true);
        // Starts the load chain; the callback requests pt.category only after area arrives, and
        // pr.category only after that.
        getDict("area");
        tvOther.requestFocus();
        initOtherDict();

        // initOtherDict must run first, since it builds otherDict.
        otherFilter.setModel(ItemEntityCreator.create(otherDict));
    }

    private void getDict(String type) {
        // A failed load only reaches onError and requests nothing further, so every later
        // dictionary in the chain stays null and its picker will not open.
        dictService.getDict(type, 0L, new Callback<TDict>() {
            @Override
            public void onComplete(TDict dict) {
                if (type == "area") {
                    areaDict = dict;
                    TItem item = new TItem();
                    item.setName(DEFAULT_FILTER_AREA);
                    item.setCode("0");
                    // Inserting at 0 shifts every server item up by one. Indexes later taken from
                    // this list therefore count the placeholder, and index 0 means "no choice".
                    areaDict.getItems().add(0, item);
                    getDict("pt.category");
                } else if (type == "pt.category") {
                    categoryDict = dict;
                    TItem item = new TItem();
                    item.setName(DEFAULT_FILTER_TYPE);
                    item.setCode("0");
                    categoryDict.getItems().add(0, item);
                    getDict("pr.category");
                } else if (type == "pr.category") {
                    prCategoryDict = dict;
                    TItem item = new TItem();
                    item.setName(DEFAULT_FILTER_TYPE);
                    item.setCode("0");
                    prCategoryDict.getItems().add(0, item);
                }
            }

            @Override
            public void onError(AppException ex) {
                super.onError(ex);
            }
        });
    }

    private void initOtherDict() {
        otherDict = new TDict();
        ArrayList<TItem> items = new ArrayList();
        for (String name : filter_item) {
            items.add(createItem(name));
        }
        otherDict.setItems(items);

        ArrayList<TItem> items2 = new ArrayList<TItem>();
        for (String name : pr_filter_item) {
            items2.add(createItem(name));
        }
        otherPrDict = new TDict();
        otherPrDict.setItems(items2);
    }

    private TItem createItem(String name) {
        TItem item = new TItem();
        item.setName(name);
        return item;
    }

    /**
     * Unchecks the other mode so only one is active. The refresh runs only on the check event, not
     * the uncheck, so it happens once per switch.
     */
    void rbPt(CompoundButton rbPt, boolean isCheck) {
        if (isCheck) {
            rbPr.setChecked(false);
            refreshUiState();
        }
    }

    void rbPr(CompoundButton rbPr, boolean isCheck) {
        if (isCheck) {
            rbPt.setChecked(false);
            refreshUiState();
        }
    }

    /**
     * Restores the active mode's remembered category text and index and shows the dates row only
     * in pt mode. It also rebuilds the "other" filter model, marking the remembered item as
     * "select" when one exists.
     */
    private void refreshUiState() {
        if (rbPt.isChecked()) {
            rlDates.setVisibility(View.VISIBLE);
            if (ptItem != null) {
                tvType.setText(ptItem.getName());
                indexCategory = categoryDict.getItems().indexOf(ptItem);
            } else {
                tvType.setText("");
                indexCategory = -1;
            }
            if (indexOther == -1) {
                otherFilter.setModel(ItemEntityCreator.create(otherDict));
            } else {
                otherFilter.setModel(ItemEntityCreator.create(otherDict)
                        .addAttr("select", otherDict.getItems().get(indexOther)));
            }
        } else {
            rlDates.setVisibility(View.GONE);
            if (prItem != null) {
                tvType.setText(prItem.getName());
                indexCategory = prCategoryDict.getItems().indexOf(prItem);
            } else {
                tvType.setText("");
                indexCategory = -1;
            }
            if (indexPrOther == -1) {
                otherFilter.setModel(ItemEntityCreator.create(otherPrDict));
            } else {
                otherFilter.setModel(ItemEntityCreator.create(otherPrDict)
                        .addAttr("select",
                                otherPrDict.getItems().get(indexPrOther)));
            }
        }
        // The placeholder counts as no choice, so its index and label are cleared.
        if (indexCategory == 0) {
            indexCategory = -1;
            tvType.setText("");
        }
    }

    void rlDates() {
        // Creates the list on demand so the dates dialog always gets a non-null list.
        if (days == null) {
            days = new ArrayList<Long>();
        }
        PtDatesDialog dialog = PtDatesDialog_.builder().filterDays(days)
                .build();
        dialog.show(getSupportFragmentManager(), "pickdates");
    }

    void rlArea() {
        // Does nothing until the area dictionary has loaded.
        if (areaDict != null) {
            PtCategoryListDialog dialog = PtCategoryListDialog_.builder()
                    .type("area").dict(areaDict).build();
            dialog.show(getSupportFragmentManager(), "pickarea");
        }
    }

    void rlType() {
        // Uses the dictionary of the active mode and does nothing if that dictionary has not
        // loaded yet.
        if (rbPt.isChecked() && categoryDict != null) {
            PtCategoryListDialog dialog = PtCategoryListDialog_.builder()
                    .type("pt.category").dict(categoryDict).build();
            dialog.show(getSupportFragmentManager(), "picktype");
        } else if (rbPr.isChecked() && prCategoryDict != null) {
            PtCategoryListDialog dialog = PtCategoryListDialog_.builder()
                    .type("pt.category").dict(prCategoryDict).build();
            dialog.show(getSupportFragmentManager(), "pickPrtype");
        }
    }

    @Override
    public void setArea(TItem items) {
        // Index counts the placeholder. Picking it gives 0, which becomes -1 with an empty label;
        // picking the first server item gives 1.
        indexArea = areaDict.getItems().indexOf(items);
        if (indexArea == 0) {
            indexArea = -1;
            tvArea.setText("");
        } else {
            tvArea.setText(items.getName());
        }
    }

    @Override
    public void setPtCategory(TItem items) {
        // The picked item is stored per mode so refreshUiState can restore its label and index
        // after a mode switch.
        if (rbPt.isChecked()) {
            ptItem = items;
            indexCategory = categoryDict.getItems().indexOf(items);
        } else if (rbPr.isChecked()) {
            prItem = items;
            indexCategory = prCategoryDict.getItems().indexOf(items);
        }
        if (indexCategory == 0) {
            indexCategory = -1;
            tvType.setText("");
        } else {
            tvType.setText(items.getName());
        }
    }

    @Override
    public void setDays(List<Long> inDays) {
        if (days == null) {
            days = new ArrayList<Long>();
        }
        // The list contents are replaced rather than the list itself. An empty input clears the
        // label and leaves days empty, so chooseNothing treats dates as unset.
        days.clear();
        days.addAll(inDays);
        if (!inDays.isEmpty()) {
            tvDates.setText("已选日期");
        } else {
            tvDates.setText("");
        }
    }

    @Override
    public void onRightActionChanged() {
        if (chooseNothing()) {
            ToastUtils.show(getApplicationContext(), "请至少选择一个筛选条件");
        } else {
            // Pt mode passes indexOther, categoryDict and the dates. Pr mode passes indexPrOther
            // and prCategoryDict and no dates, matching the dates row being hidden in pr mode.
            if (rbPt.isChecked()) {
                JobListActivity_.intent(this).fromFilter(true)
                        .blPractice(false).blShowSearchBox(true)
                        .positionArea(indexArea)
                        .keyWords(etKeyword.getText().toString())
                        .positionCategory(indexCategory)
                        .positionOther(indexOther).dictArea(areaDict)
                        .dictCategory(categoryDict).filterDays(days).start();
            } else if (rbPr.isChecked()) {
                JobListActivity_.intent(this).fromFilter(true).blPractice(true)
                        .positionArea(indexArea).blShowSearchBox(true)
                        .keyWords(etKeyword.getText().toString())
                        .positionCategory(indexCategory)
                        .positionOther(indexPrOther).dictArea(areaDict)
                        .dictCategory(prCategoryDict).start();
            }
        }
    }

    private boolean chooseNothing() {
        boolean isNothing = true;
        if (rbPt.isChecked()) {
            // Nothing is chosen only when the keyword is empty and area, category and "other" are
            // all -1. For example, an empty keyword with indexArea 2 gives false and the search
            // goes ahead.
            isNothing = StringUtils.isEmpty(etKeyword.getText().toString())
                    && -1 == indexCategory && -1 == indexArea
                    && -1 == indexOther;
            // In pt mode, an empty selection still counts as a choice once at least one date is in
            // days.
            isNothing = isNothing ? ((days == null || days.isEmpty()) ? true
                    : false) : false;
        } else {
            isNothing = StringUtils.isEmpty(etKeyword.getText().toString())
                    && -1 == indexCategory && -1 == indexArea
                    && -1 == indexPrOther;
        }
        return isNothing;
    }

    /**
     * The button's tag holds its TItem. Checking it stores that item's index for the active mode,
     * and unchecking resets that mode's index to -1. An item not found in the dictionary also
     * yields -1.
     */
    public void onEvent(CompoundButton btn) {
        final TItem item = (TItem) btn.getTag();
        if (btn.isChecked()) {
            if (rbPt.isChecked()) {
                indexOther = otherDict.getItems().indexOf(item);
            } else {
                indexPrOther = otherPrDict.getItems().indexOf(item);
            }
        } else {
            if (rbPt.isChecked())
                indexOther = -1;
            else
                indexPrOther = -1;
        }
    }
}
