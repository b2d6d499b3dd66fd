/*
 * Builds one checkbox per tag in data inside flowLayout and pre-checks the tags named in
 * extraData. It tracks the checked tags in selectedSet. cancelSet holds tags from extraData that
 * were later unchecked. getResult returns the checked tags.
 */
package com.belnevia.msc.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.belnevia.msc.R;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.msc.views.FlowLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class UserTagFragment extends BaseFragment {

	ArrayList<TItem> data;
	FlowLayout flowLayout;

    ArrayList<String> extraData;

	private Set<String> selectedSet = new HashSet<String>();
	private Set<String> cancelSet = new HashSet<String>();

	void afterViews() {
		flowLayout.removeAllViews();
		for (final TItem tag : data) {
			final CheckBox checkBox = (CheckBox) View.inflate(getActivity(),
					R.layout.flow_checkbox, null);
			checkBox.setText(tag.getName());

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectedSet.add(tag.getName());
                        cancelSet.remove(tag.getName());
                        // Every check, including the pre-check below, posts the checkbox on
                        // EventBus.
                        EventBus.getDefault().post(checkBox);
                    } else {
                        selectedSet.remove(tag.getName());
                        // Unchecking adds the tag to cancelSet only if it was in extraData.
                        if (extraData.contains(tag.getName())) { // remember unchecked tags that were selected before
                            cancelSet.add(tag.getName());
                        }
                    }
                }
            });
			flowLayout.addView(checkBox);

            boolean lastSelected = false;
            for (String lastSelectedTag : extraData) { // check the data in the extraData
                if (StringUtils.equals(lastSelectedTag, tag.getName())) {
                    lastSelected = true;
                    break;
                }
            }
            // The listener is attached before this call, so pre-checking a tag runs it, which adds
            // the tag to selectedSet and posts the event; false leaves the box unchanged and fires
            // nothing.
            checkBox.setChecked(lastSelected);

		}
	}

	/**
	 * Updates the sets the same way an uncheck does, without changing any checkbox.
	 */
	public void cancelTag(String tag) {
		selectedSet.remove(tag);
        if (extraData.contains(tag)) {
            cancelSet.add(tag);
        }
	}

	public List<String> getResult() {
		// Returns a new list, in HashSet order, so callers can't modify selectedSet.
		return new ArrayList<String>(selectedSet);
	}

}
