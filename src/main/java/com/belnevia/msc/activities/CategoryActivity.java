/*
 * Lets the user tick part-time job categories or areas in a grid, chosen by categoryType, and
 * returns the ticked items to the caller. afterViews builds the adapter, and getData loads the
 * matching dictionary, which categoryService turns into checkable entries alongside the previously
 * chosen list. Tapping the title bar's right action collects the checked entries. When
 * shouldUpdate is false they go straight back in the result Intent; otherwise they are first saved
 * as a part-time preference and returned only after the server answers. EventBus events are
 * received only between onResume and onPause.
 */
package com.belnevia.msc.activities;

import com.belnevia.msc.R;
import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.google.inject.Inject;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.dict.TDict;
import com.belnevia.msc.openapi.dict.TDictService;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.msc.openapi.parttime.TParttimeService;
import com.belnevia.msc.openapi.parttime.TPtPreference;
import com.belnevia.msc.service.CategoryService;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends BaseActivity {
    /**
     * Selects the mode: PT_TYPE for part-time categories and AREA for areas. It decides the title,
     * the dictionary loaded and which result method runs on the done action.
     */
    public enum CategoryType {
        PT_TYPE, AREA;
    }


    CategoryType categoryType = CategoryType.PT_TYPE;
    /**
     * Previously chosen items for each mode, passed with the dictionary items to categoryService
     * when the entries are built.
     */
    ArrayList<TItem> categories;
    ArrayList<TItem> category_areas;
    GridView grid_view;

    CategoryService categoryService;

    SimpleModelAdapter adapter;
    @Inject
    TParttimeService.AsyncIface parttimeService;
    @Inject
    TDictService.AsyncIface dictService;
    /**
     * When false the selection is only returned to the caller; when true it is first sent to
     * parttimeService.updatePreference and returned from its callback.
     */
    boolean shouldUpdate = true;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        titleBar.setRightActionImage(R.drawable.ic_title_done);
        if (categoryType == CategoryType.PT_TYPE) {
            titleBar.setTitleName(getString(R.string.category_title));
        } else if (categoryType == CategoryType.AREA) {
            titleBar.setTitleName(getString(R.string.category_choose_title));
        }
    }

    @Override
    public void onRightActionChanged() {
        super.onRightActionChanged();
        // Dispatches the done action by mode; each result method builds the result Intent and
        // finishes the activity itself.
        if (categoryType == CategoryType.PT_TYPE) {
            setCategoriesResult();
        } else if (categoryType == CategoryType.AREA) {
            setCategoryAreaResult();


        }
    }

    /**
     * 设置地区数据
     */
    private void setCategoryAreaResult() {
        // Only entries whose check flag is set are kept, in adapter order; an empty selection
        // yields an empty list and an empty name string.
        List<SimpleItemEntity> list = adapter.getList();
        final ArrayList<TItem> items = new ArrayList<TItem>();
        for (SimpleItemEntity<TItem> item : list) {
            if (item.isCheck()) {
                items.add(item.getContent());
            }
        }
        if (!shouldUpdate) {
            // Names are joined with '、' between them and none before the first, so A, B, C give
            // "A、B、C" and a single item gives just its name.
            StringBuilder builder = new StringBuilder();
            boolean blAdded = false;
            for (TItem item : items) {
                if (blAdded) {
                    builder.append("、").append(item.getName());
                } else {
                    builder.append(item.getName());
                }
                blAdded = true;
            }
            Intent intent = new Intent();
            intent.putExtra("Category_Area", builder.toString());
            // Besides the display text under "Category_Area", the caller gets the ArrayList of
            // selected items under "items".
            intent.putExtra("items", items);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            // Only the areas field of a fresh preference is filled before it is sent.
            TPtPreference ptPreference = new TPtPreference();
            ptPreference.setAreas(items);
            // The result is set and the activity finished only inside onComplete, so on failure
            // the screen stays open with a toast and the user can tap done again.
            parttimeService.updatePreference(ptPreference, new Callback<TPtPreference>() {
                @Override
                public void onComplete(TPtPreference data) {
                    StringBuilder builder = new StringBuilder();
                    boolean blAdded = false;
                    for (TItem item : items) {
                        if (blAdded) {
                            builder.append("、").append(item.getName());
                        } else {
                            builder.append(item.getName());
                        }
                        blAdded = true;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("Category_Area", builder.toString());
                    // The preference returned by the server is added as an extra only on this
                    // path, not when shouldUpdate is false.
                    intent.putExtra("PtPreference", data);
                    intent.putExtra("items", items);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                @Override
                public void onError(AppException e) {
                    super.onError(e);
                    ToastUtils.show(getApplicationContext(), "修改兼职偏好失败");
                }
            });
        }

    }



    /**
     * 设置兼职分类数据
     */
    private void setCategoriesResult() {
        // Collects the selection the same way as for areas; the joined names go under "Categories"
        // instead of "Category_Area".
        List<SimpleItemEntity> list = adapter.getList();
        final ArrayList<TItem> items = new ArrayList<TItem>();
        for (SimpleItemEntity<TItem> item : list) {
            if (item.isCheck()) {
                items.add(item.getContent());
            }
        }

        if (!shouldUpdate) {
            StringBuilder builder = new StringBuilder();
            boolean blAdded = false;
            for (TItem item : items) {
                if (blAdded) {
                    builder.append("、").append(item.getName());
                } else {
                    builder.append(item.getName());
                }
                blAdded = true;
            }
            Intent intent = new Intent();
            intent.putExtra("Categories", builder.toString());
            intent.putExtra("items", items);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            TPtPreference ptPreference = new TPtPreference();
            // Only the part-time categories field of a fresh preference is filled before it is
            // sent.
            ptPreference.setPtCats(items);
            parttimeService.updatePreference(ptPreference, new Callback<TPtPreference>() {
                @Override
                public void onComplete(TPtPreference data) {
                    StringBuilder builder = new StringBuilder();
                    boolean blAdded = false;
                    for (TItem item : items) {
                        if (blAdded) {
                            builder.append("、").append(item.getName());
                        } else {
                            builder.append(item.getName());
                        }
                        blAdded = true;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("Categories", builder.toString());
                    intent.putExtra("PtPreference", data);
                    intent.putExtra("items", items);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                @Override
                public void onError(AppException e) {
                    super.onError(e);
                    ToastUtils.show(getApplicationContext(), "修改兼职偏好失败");
                }
            });
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registration is tied to onResume and onPause, so onEvent is not called for events posted
        // while the activity is paused.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    void afterViews() {
        // The adapter must exist before getData runs, because its callbacks add entries to it.
        adapter = new SimpleModelAdapter(this, categoryService.getFactory());
        grid_view.setAdapter(adapter);
        getData();
    }

    public void getData() {
        // Shows a progress indicator that onComplete hides once the dictionary arrives.
        ProgressUtils.showProgress(this);
        // AREA loads the "area" dictionary and builds entries against category_areas; any other
        // mode loads "pt.category" against categories.
        if (categoryType == CategoryType.AREA){
            //如果是地区
            dictService.getDict("area", 0L, new Callback<TDict>() {
                @Override
                public void onComplete(TDict tDict) {
                    ProgressUtils.hideProgress();
                    // A null dictionary adds nothing, leaving the grid empty.
                    if (tDict != null) {
                        adapter.addList(categoryService.getCategoryAreaList(tDict.getItems(), category_areas));
                        adapter.notifyDataSetChanged();
                    }
                }
                @Override
                public void onError(AppException e) {
                    super.onError(e);
                }
            });

        }else{
            dictService.getDict("pt.category", 0L, new Callback<TDict>() {
                @Override
                public void onComplete(TDict tDict) {
                    ProgressUtils.hideProgress();
                    if (tDict != null) {
                        adapter.addList(categoryService.getCategoryList(tDict.getItems(), categories));
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(AppException e) {
                    super.onError(e);
                }
            });

        }


    }

    /**
     * Any TItem posted on the default EventBus just redraws the grid; the posted item itself is
     * not read.
     */
    public void onEvent(TItem item) {
        adapter.notifyDataSetChanged();
    }
}
