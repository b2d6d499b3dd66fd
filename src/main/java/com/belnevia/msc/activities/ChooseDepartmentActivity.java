/*
 * Lists the departments of the school given by schoolCode and hands the tapped one back.
 * afterViews sets up the list with an empty view and loads the school through dictService.
 * departmentListDataService turns its departments into list entries, with lastDepartment passed
 * along. A tapped entry arrives as an EventBus event, and handleChooseResult either broadcasts the
 * school and department locally or sets them as the activity result, depending on whether the
 * tSchool field is set.
 */
package com.belnevia.msc.activities;

import com.belnevia.msc.R;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import com.google.inject.Inject;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.dict.TDepartment;
import com.belnevia.msc.openapi.dict.TDictService;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.msc.openapi.dict.TSchool;
import com.belnevia.msc.service.DepartmentListDataService;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.views.DynamicEmptyView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 选择院系
 * <p/>
 * 选择院系有两种使用场景
 * 1.先选择学校，然后选择院系
 * 根据学校code获取该学校下的院系列表
 * 选择完院系 发送广播
 * <p/>
 * 2.只选择院系
 * 选择院系完 单独finish
 */
public class ChooseDepartmentActivity extends BaseActivity implements DynamicEmptyView.OnEmptyViewClickListener {
    ListView list_view;
    DynamicEmptyView dynamicEmptyView; //空布局

    DepartmentListDataService departmentListDataService;

    private List<TDepartment> departments; //院系信息列表

    @Inject
    private TDictService.AsyncIface dictService;
    private SimpleModelAdapter adapter;
    /**
     * Controls the outcome: non-null means a broadcast with action "action_choose_department",
     * null means setResult. It is a TItem and is not assigned by the getSchool callback, whose
     * parameter of the same name is a separate TSchool.
     */
    TItem tSchool;
    String schoolCode;
    String lastDepartment;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(3);
        titleBar.setTitleName(R.string.choose_department_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is tied to onResume and onPause, so department taps are handled only while
        // the activity is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    void afterViews() {
        // The empty view stands in while the list has no entries; its quiet state also acts as a
        // retry button through onQuietViewClick.
        list_view.setEmptyView(dynamicEmptyView);
        dynamicEmptyView.setOnEmptyViewClickListener(this);
        adapter = new SimpleModelAdapter(this, departmentListDataService.getModelFactory());
        list_view.setAdapter(adapter);
        getDepartmentList();
    }


    /*
     获取院系列表
     */
    private void getDepartmentList() {
        // Switches the empty view to its loading state. Both callbacks switch it back to the quiet
        // state with the empty-list text, which shows only if no entries were added.
        dynamicEmptyView.setDynamicView();
        //获取学校信息及其院系
        dictService.getSchool(schoolCode, 0L, new Callback<TSchool>() {
            @Override
            public void onComplete(TSchool tSchool) {
                // A null school leaves departments unchanged and adds nothing to the list.
                if (tSchool != null) {
                    departments = tSchool.getDepartments();
                    handleDepartments();
                }
                dynamicEmptyView.setQuietView(R.string.choose_list_empty);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                dynamicEmptyView.setQuietView(R.string.choose_list_empty);
            }
        });
    }

    protected void handleDepartments() {
        // Needs departments to be set; it is called only after the getSchool reply has assigned
        // it.
        List<SimpleItemEntity> list = departmentListDataService.getDepartmentList(departments, lastDepartment);
        adapter.addList(list);
        adapter.notifyDataSetChanged();
    }

    public void onEvent(SimpleItemEntity<TDepartment> item) {
        handleChooseResult(item.getContent());
    }

    private void handleChooseResult(TDepartment department) {
        if (tSchool != null) {
            Intent sendToChooseSchoolActivity = new Intent();
            sendToChooseSchoolActivity.setAction("action_choose_department");
            sendToChooseSchoolActivity.putExtra("school", tSchool);
            sendToChooseSchoolActivity.putExtra("department", department);
            // LocalBroadcastManager delivers only within this app's process, to receivers
            // registered for that action.
            LocalBroadcastManager.getInstance(this).sendBroadcast(sendToChooseSchoolActivity);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("department", department);
            // Without a school, the caller reads the department from the "department" extra of the
            // result.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onQuietViewClick() {
        //点击重试
        getDepartmentList();
    }
}
