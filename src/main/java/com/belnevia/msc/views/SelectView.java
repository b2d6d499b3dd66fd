/*
 * Shows a vertical list of text choices and keeps the list positions the user has picked in one
 * shared list. Each button's id is set to its position, so the ids held in dataIndex map straight
 * back to the strings given to setChoiceList. With a limit of 1 the group's own check-change
 * callback replaces the selection. With other limits each added CheckBox gets its own listener
 * from onChildViewAdded, and that listener enforces the limit. Both paths pass the same list
 * object to the registered OnSelectIndexListener.
 */
package com.belnevia.msc.views;

import com.belnevia.msc.R;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.belnevia.widget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectView extends RadioGroup implements ViewGroup.OnHierarchyChangeListener,
        RadioGroup.OnCheckedChangeListener {
    /**
     * Live list of selected positions. The same instance goes to the listener and out of
     * getSelectedIndex, so holders of it see later changes.
     */
    private ArrayList<Integer> dataIndex;
    /**
     * Maximum number of checked boxes. It stays 0 until setChoiceList runs, and with 0 or less
     * every check is undone at once.
     */
    private int limit;
    private OnSelectIndexListener onSelectIndexListener;

    public interface OnSelectIndexListener {
        public void onSelectIndexChanged(ArrayList<Integer> selectIndexList);
    }

    public SelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        init();
    }

    public SelectView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        init();
    }

    private void init() {
        // Hierarchy callbacks let each CheckBox get its listener as soon as addView inserts it.
        this.setOnHierarchyChangeListener(this);
        setOnCheckedChangeListener(this);
        dataIndex = new ArrayList<Integer>();
    }

    public void setChoiceList(List<String> choiceList) {
        // Defaults to one choice.
        setChoiceList(choiceList, 1);
    }

    public void setChoiceList(List<String> choiceList, int limit) {
        this.limit = limit;
        Log.v("Msc", "setChoiceList limit:" + limit);
        // Clearing the group's check and the indices along with the old children keeps positions
        // from the previous list out of the new selection.
        removeAllViewsInLayout();
        // dataIndex is cleared after clearCheck, since the group's check-change callback can
        // refill it while clearCheck runs.
        clearCheck();
        dataIndex.clear();
        for (int i = 0; i < choiceList.size(); ++i) {
            CompoundButton compoundButton;
            // a single choice uses radio buttons, several choices use check boxes
            if (limit == 1) {
                compoundButton = (CompoundButton) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_select_view_7f030144, null);
            } else {
                compoundButton = (CompoundButton) LayoutInflater.from(getContext()).inflate(
                    R.layout.layout_select_view, null);
            }
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            lp.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.select_view_item_margin);
            // The id equals the position, so picking the third choice records 2.
            compoundButton.setId(i);
            compoundButton.setText(choiceList.get(i));
            // addView fires onChildViewAdded, which wires the listener for check boxes.
            addView(compoundButton, lp);
        }

    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        if (parent == this) {
            if (child instanceof CheckBox) {
                ((CheckBox) child).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Log.v("ddd", "isChecked:" + buttonView.getId());
                        if (isChecked) {
                            // With a limit of 3 and three boxes checked, checking a fourth
                            // unchecks it again. That re-enters this listener with isChecked
                            // false: the remove finds nothing, and the listener is still told
                            // about the unchanged list.
                            if (dataIndex.size() >= limit) {
                                buttonView.setChecked(!isChecked);
                                ToastUtils.show(getContext(), getContext().getString(R.string.vote_limit, limit));
                                return;
                            } else {
                                dataIndex.add(buttonView.getId());
                            }

                        } else {
                            // The Integer cast makes remove match by value, not by index.
                            dataIndex.remove((Integer) buttonView.getId());
                        }
                        if (onSelectIndexListener != null) {
                            onSelectIndexListener.onSelectIndexChanged(dataIndex);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        if (parent == this) {
            // Detaching the listener stops a removed box from editing dataIndex.
            if (child instanceof CheckBox) {
                ((CheckBox) child).setOnCheckedChangeListener(null);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Log.v("ddd", "onCheckedChanged:" + checkedId);
        dataIndex.clear();
        // A cleared group reports -1 here, and that value is stored as it is.
        dataIndex.add(checkedId);
        if (onSelectIndexListener != null) {
            onSelectIndexListener.onSelectIndexChanged(dataIndex);
        }
    }

    public void setOnSelectIndexListener(OnSelectIndexListener onSelectIndexListener) {
        this.onSelectIndexListener = onSelectIndexListener;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Integer> getSelectedIndex() {
        return dataIndex;
    }
}
