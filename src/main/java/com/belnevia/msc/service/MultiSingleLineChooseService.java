/*
 * Turns a flat dictionary into single-line rows whose checked state comes from a list of
 * previously chosen names. After the user edits the rows, it reads the chosen names back out.
 * checkMaxChoose lets callers detect a selection larger than a limit.
 */
package com.belnevia.msc.service;

import android.text.TextUtils;

import com.belnevia.msc.customitemview.SingleItemView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.dict.TDict;
import com.belnevia.msc.openapi.dict.TItem;

import java.util.ArrayList;
import java.util.List;

public class MultiSingleLineChooseService {

    public ModelFactory getFactory() {

        ModelFactory factory = new ModelFactory.Builder()
                .addModel(SingleItemView_.class)
                .build();
        return factory;
    }

    public List<SimpleItemEntity> getWrapperList(TDict dict, List<String> resultList) {

        List<SimpleItemEntity> wrapperList = new ArrayList<SimpleItemEntity>();

        for (TItem item : dict.getItems()) {

            // Matching is by name only, so a name in resultList that has no dictionary item gets
            // no row.
            boolean isCheck = isCheck(resultList, item.getName());

            ItemEntityCreator.create(item)
                    .setModelView(SingleItemView_.class)
                    .setCheck(isCheck)
                    .attach(wrapperList);
        }
        return wrapperList;
    }

    public boolean isCheck(List<String> resultList, String name) {

        for (String value : resultList) {

            // TextUtils.equals treats two nulls as equal, so a null name matches a null entry.
            if (TextUtils.equals(value, name)) {
                return true;
            }
        }

        return false;
    }

    public ArrayList<String> getSelectNameList(List<SimpleItemEntity> wrapperList) {
        ArrayList<String> selectList = new ArrayList<String>();

        for (SimpleItemEntity<TItem> item : wrapperList) {
            if (item.isCheck()) {
                // Unchecked rows are skipped; every row is assumed to wrap a TItem, otherwise
                // getContent() throws ClassCastException.
                selectList.add(item.getContent().getName());
            }
        }

        return selectList;
    }

    public boolean checkMaxChoose(List<SimpleItemEntity> wrapperList, int maxChooseNum) {

        int count = 0;

        for (SimpleItemEntity item : wrapperList) {
            if (item.isCheck()) {
                count++;
            }
        }

        // The test is strictly greater: a limit of 2 accepts two checked rows and reports true
        // only at three.
        if (count > maxChooseNum) {
            return true;
        }

        return false;
    }
}
