/*
 * Shows and edits the signed-in user's part-time job preferences, loading them once from the
 * part-time service after the views are bound and writing each returned field into its row. Every
 * edit (notice checkbox, free-time dialog, health-certificate menu) sends an update to the service
 * and keeps the returned object in mPtPreference, which later edits and the completion flag read.
 * Purpose and area are edited in a category screen started for result; its returned preference is
 * rebound and its returned label overrides the row text. Interest tags come back from a tag screen
 * as a list of strings. Finishing through the title bar's right button returns the completion flag
 * and broadcasts a refresh request.
 */
package com.belnevia.msc.job;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.activities.CategoryActivity;
import com.belnevia.msc.activities.CategoryActivity_;
import com.belnevia.msc.activities.UserTagActivity_;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.msc.openapi.parttime.TFreeTime;
import com.belnevia.msc.openapi.parttime.TParttimeService;
import com.belnevia.msc.openapi.parttime.TPtPreference;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.msc.views.dialog.FreeTimeDialog;
import com.belnevia.msc.views.dialog.FreeTimeDialog_;
import com.belnevia.widget.dialog.MenuDialog;
import com.belnevia.widget.utils.DialogUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;
import org.androidannotations.annotations.res.StringRes;

import java.util.ArrayList;
import java.util.List;

/***
 * 兼职偏好设置页面
 */
public class ParttimePreferenceActivity extends BaseActivity {
    /**
     * Async service used for the initial load and every update; results arrive through callbacks
     * that replace mPtPreference.
     */
    @Inject
    TParttimeService.AsyncIface parttimeService;

    //显示兼职目的
    @ViewById
    TextView tv_purpose;
    //兼职区域
    @ViewById
    TextView tv_area;
    //健康证
    @ViewById
    TextView tv_health_card;
    //接收离校兼职信息
    @ViewById
    TextView tv_pt_cb;
    //空闲时间
    @ViewById
    TextView free_time;
    //感兴趣的标签
    @ViewById
    TextView tv_tags;
    //接收离校兼职信息
    @ViewById
    CheckBox pref_pt_cb;
    @ViewById
    LinearLayout btn_pt_purpose, btn_pt_area, btn_health_card, btn_tags,free_time_layout;
    @StringArrayRes
    String[] week_array;
    @StringRes
    String pref_has, pref_has_not;
    @StringRes
    String STRING_COMMA;
    @Extra
    String pathFrom;
    @Extra
    boolean blCompleteUserInfo;
    /**
     * Latest preference known to the screen; it is null until the load or an edit returns, so each
     * writer creates an empty one first and readers check for null.
     */
    private TPtPreference mPtPreference;
    /**
     * Current purpose selection; translateCategories refills it from each bound preference and
     * btn_pt_purpose hands it to the category screen as the starting selection.
     */
    private ArrayList<TItem> categories = new ArrayList<TItem>();
    /**
     * Current area selection, refilled by translateAreas and handed to the category screen by
     * btn_pt_area.
     */
    private ArrayList<TItem> category_areas = new ArrayList<TItem>();

    @Override
    protected void initTitleBar(final TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        titleBar.showRightText();
        titleBar.setRightButtonText(R.string.titlebar_btn_right_complete);
        titleBar.setTitleName(R.string.jobpre_preference_tittle);
    }

    /**
     * The result intent carries "complete" only when mPtPreference is non-null, so a caller gets
     * no such extra if nothing was loaded or saved. The refresh broadcast is sent on every
     * completion, whether or not anything changed.
     */
    @Override
    public void onRightActionChanged() {
        Intent intent = new Intent();
        if (mPtPreference != null) {
            intent.putExtra("complete", mPtPreference.isComplete());
        }
        setResult(BaseActivity.RESULT_OK,intent);
        LocalBroadcastManager.getInstance( this ).sendBroadcast( new Intent( "com.belnevia.msc.action.broadcast.datachange.needrefresh" ) );
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        appTrackService.track("兼职偏好设置页面", "返回");
    }

    /**
     * Only dialog id 17 is handled; a positive click on it closes the screen, and other ids do
     * nothing.
     */
    @Override
    protected void onClickDialogPositiveButton(int dialogId) {
        switch(dialogId) {
            case 17 :
                finish();
                break;
        }
    }

    @AfterViews
    void afterViews() {
        // When reached for completing user info, the notice checkbox and its label are hidden with
        // INVISIBLE, so they still keep their space in the layout.
        if(blCompleteUserInfo) {
            pref_pt_cb.setVisibility(View.INVISIBLE);
            tv_pt_cb.setVisibility(View.INVISIBLE);
        } else {
            pref_pt_cb.setVisibility(View.VISIBLE);
            tv_pt_cb.setVisibility(View.VISIBLE);
        }
        // Attached before the load, so a toggle made before the response arrives is already sent
        // to the service; bindView detaches it only while showing the loaded value.
        pref_pt_cb.setOnCheckedChangeListener(checkedChangeListener);

        // A null result leaves every row empty and mPtPreference null; errors get only the base
        // callback handling.
        parttimeService.getPreference(new Callback<TPtPreference>() {
            @Override
            public void onComplete(TPtPreference result) {
                if (result != null) {
                    bindView(result);
                }
            }

            @Override
            public void onError(AppException ex) {
                super.onError(ex);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Joins tags with "、", so ["a", "b"] gives "a、b"; an empty list leaves the previous tag text
     * in place.
     */
    private void bindTags(List<String> mList) {
        String tags = "";
        if (!mList.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            boolean isAddComma = false;
            for (String translate : mList) {
                if (!isAddComma) {
                    stringBuilder.append(translate);
                    isAddComma = true;
                } else {
                    stringBuilder.append("、").append(translate);
                }
            }
            tags = stringBuilder.toString();
            tv_tags.setText(tags);
        }

    }

    /**
     * Sends the whole current preference with only the notice flag changed, creating an empty one
     * if nothing has loaded yet; the object the service returns replaces the local copy.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                    appTrackService.track("兼职偏好设置页面", "订阅兼职");

                    if (mPtPreference == null) {
                        mPtPreference = new TPtPreference();
                    }
                    mPtPreference.setNotice(isChecked);
                    parttimeService.updatePreference(mPtPreference, new Callback<TPtPreference>() {
                        @Override
                        public void onComplete(TPtPreference result) {
                            mPtPreference = result;
                        }
                    });
                }
            };

    /**
     * Makes the given preference the current one and rebinds the rows. Null health-cert or notice
     * values leave those rows as they were, while free time, areas and purposes are always
     * rewritten, to an empty string when their list is null.
     */
    private void bindView(TPtPreference ptPreference) {
        mPtPreference = ptPreference;
        // 是否有健康证
        if (ptPreference.isHealthCert() != null) {
            tv_health_card.setText(ptPreference.isHealthCert() ? pref_has : pref_has_not);
        }
        // 是否接收离校兼职信息
        if (ptPreference.isNotice() != null) {
            pref_pt_cb.setOnCheckedChangeListener(null);
            pref_pt_cb.setChecked(ptPreference.isNotice());
            // The listener is detached around setChecked, so showing the loaded value does not
            // send an update back.
            pref_pt_cb.setOnCheckedChangeListener(checkedChangeListener);
        }
        // 空闲时间
        free_time.setText(translateFreeTime(ptPreference.getFreeTimes()));
        //兼职区域
        tv_area.setText(translateAreas(ptPreference.getAreas()));
        //兼职目的
        tv_purpose.setText(translateCategories(ptPreference.getPtCats()));
    }

    // 空闲时间的转换
    private String translateFreeTime(List<TFreeTime> freeTimes) {
        // Joins day names with STRING_COMMA between them; each day value indexes week_array, so
        // days [1, 3] give week_array[1] + STRING_COMMA + week_array[3]. A null list yields an
        // empty string.
        String free_time_str = "";
        if (freeTimes != null) {
            StringBuilder stringBuilder = new StringBuilder();
            boolean isAddComma = false;
            for (TFreeTime freeTime : freeTimes) {
                if (isAddComma) {
                    stringBuilder.append(STRING_COMMA)
                            .append(translateDay(freeTime.getDay()));
                } else {
                    stringBuilder.append(translateDay(freeTime.getDay()));
                    isAddComma = true;
                }

            }
            free_time_str = stringBuilder.toString();
        }
        return free_time_str;

    }

    /**
     * Refills the categories field from the given list, then joins item names with "、": names A,
     * B, C give "A、B、C". A null or empty list clears the field and returns "". The field update
     * matters because btn_pt_purpose passes it on.
     */
    private String translateCategories(List<TItem> category_list) {
        categories.clear();
        if (category_list != null) {
            categories.addAll(category_list);
        }
        StringBuilder stringBuilder = new StringBuilder();
        boolean blAdded = false;
        for(TItem item : categories) {
            if(blAdded) {
                stringBuilder.append("、").append(item.getName());
            } else {
                stringBuilder.append(item.getName());
            }
            blAdded = true;
        }
        return stringBuilder.toString();
    }
    /**
     * Same join for areas, keeping category_areas in step with the shown text for btn_pt_area.
     */
    private String translateAreas(List<TItem> category_list) {
        category_areas.clear();
        if (category_list != null) {
            category_areas.addAll(category_list);
        }
        StringBuilder stringBuilder = new StringBuilder();
        boolean blAdded = false;
        for(TItem item : category_areas) {
            if(blAdded) {
                stringBuilder.append("、").append(item.getName());
            } else {
                stringBuilder.append(item.getName());
            }
            blAdded = true;
        }
        return stringBuilder.toString();
    }

    /**
     * Unboxes the day and uses it directly as an index into week_array, so the day must lie within
     * the array's bounds.
     */
    private String translateDay(Integer day) {
        int day_int = day;
        return week_array[day_int];
    }

    /**
     * Opens the free-time dialog on a new list holding the current entries, so adding or removing
     * entries in the dialog does not touch mPtPreference's list before confirmation. On confirm
     * the chosen list goes into the current preference (or a new one) and is sent. The row is then
     * rebuilt from the list the service returns, not from the dialog's own free_time_str.
     */
    @Click
    void free_time_layout() {
        appTrackService.track("兼职偏好设置页面", "空闲时间");
        ArrayList<TFreeTime> tFreeTimeList = new ArrayList<TFreeTime>();
        if (mPtPreference != null && mPtPreference.getFreeTimes() != null) {
            tFreeTimeList.addAll(mPtPreference.getFreeTimes());
        }
        FreeTimeDialog dialog = FreeTimeDialog_.builder().tFreeTimeList(tFreeTimeList).build();
        dialog.setOnBtnListener(new FreeTimeDialog.OnBtnListener() {
            @Override
            public void onPositiveBtnClick(final List<TFreeTime> tFreeTimeList, String free_time_str) {
                if (mPtPreference == null) {
                    mPtPreference = new TPtPreference();

                }
                mPtPreference.setFreeTimes(tFreeTimeList);
                parttimeService.updatePreference(mPtPreference, new Callback<TPtPreference>() {
                    @Override
                    public void onComplete(TPtPreference result) {
                        free_time.setText(translateFreeTime(result.getFreeTimes()));
                        mPtPreference = result;
                        // Marking the result OK here means even a later back press returns
                        // RESULT_OK to the caller.
                        setResult(RESULT_OK);
                    }
                });
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    @Click
    void btn_health_card() {
        appTrackService.track("兼职偏好设置页面", "健康证");
        // Menu item 0 sets the certificate to true and shows pref_has, item 1 sets it to false and
        // shows pref_has_not. Each sends a fresh preference with only the health flag set, not the
        // current copy, and takes the returned object as the new current one. The result is marked
        // OK before the request returns.
        DialogUtil.showMenuDialog(this, R.array.pref_heatth_card, new MenuDialog.OnMenuClick() {
            @Override
            public void onMenuClickChanged(MenuDialog dialog, int status) {
                switch (status) {
                    case 0:
                        setResult(RESULT_OK);
                        TPtPreference ptPreference = new TPtPreference();
                        ptPreference.setHealthCert(true);
                        parttimeService.updatePreference(ptPreference, new Callback<TPtPreference>() {
                            @Override
                            public void onComplete(TPtPreference result) {
                                tv_health_card.setText(pref_has);
                                mPtPreference = result;
                            }
                        });
                        break;
                    case 1:
                        setResult(RESULT_OK);
                        TPtPreference ptPreference1 = new TPtPreference();
                        ptPreference1.setHealthCert(false);
                        parttimeService.updatePreference(ptPreference1, new Callback<TPtPreference>() {
                            @Override
                            public void onComplete(TPtPreference result) {
                                tv_health_card.setText(pref_has_not);
                                mPtPreference = result;
                            }
                        });
                        break;

                    default:
                        break;
                }
            }
        });

    }

    @Click
    void btn_pt_purpose() {
        appTrackService.track("兼职偏好设置页面", "兼职意向");
        // Request code 1 pairs with onCategoriesResult; the current categories are passed as the
        // starting selection.
        CategoryActivity_.intent(this).categoryType(CategoryActivity.CategoryType.PT_TYPE).categories(categories).startForResult(1);
    }
    @Click
    void btn_pt_area() {
        appTrackService.track("兼职偏好设置页面", "兼职区域");
        // Request code 2 pairs with onCategoryAreaResult; the current areas are passed as the
        // starting selection.
        CategoryActivity_.intent(this).categoryType(CategoryActivity.CategoryType.AREA).category_areas(category_areas).startForResult(2);
    }
    @Click
    void btn_tags() {
        // Request code 3 pairs with onTagsResult; no current tags are passed to the tag screen.
        UserTagActivity_.intent(this).startForResult(3);
    }

    @OnActivityResult(1)
    void onCategoriesResult(final int result, final Intent data) {
        if (result == RESULT_OK) {
            mPtPreference = (TPtPreference) data.getSerializableExtra("PtPreference");
            bindView(mPtPreference);
            String categories = data.getStringExtra("Categories");
            tv_purpose.setText(categories);
            setResult(RESULT_OK);
        }
    }

    @OnActivityResult(2)
    void onCategoryAreaResult(final int result, final Intent data) {
        if (result == RESULT_OK) {
            mPtPreference = (TPtPreference) data.getSerializableExtra("PtPreference");
            bindView(mPtPreference);
            String category_area = data.getStringExtra("Category_Area");
            tv_area.setText(category_area);

            setResult(RESULT_OK);
        }
    }
    @OnActivityResult(3)
    void onTagsResult(final int result, final Intent data) {
        // The returned tags are only displayed; they are not stored in mPtPreference.
        if (result == RESULT_OK) {
            List<String> mList = data.getStringArrayListExtra("data");
            bindTags(mList);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
