/*
 * Shows one profession in a selectable list. bindView copies the name and the checked state from
 * the model. containerClick marks the row and posts a Bundle on EventBus that holds the group
 * position under "key_college" and the item under "key_profession".
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.dict.TItem;

import de.greenrobot.event.EventBus;

public class ProfessionItemView
        extends BaseItemModel<TItem> {
	ImageView checkImageView;

	TextView textView;
	
	private TItem tItem;

	
	private boolean isCheck;
	
	public ProfessionItemView(Context context) {
		super(context);
	}

	@Override
	public void bindView() {
		
		isCheck = model.isCheck();
		tItem = model.getContent();
		textView.setText(tItem.getName());
		
		setCheckImageView();
	}

	void containerClick(){
		// Only the local flag changes; the model's check state is not touched, so the next
		// bindView shows the model's value again.
		isCheck = true;
		setCheckImageView();
		Bundle bundle = new Bundle();
		bundle.putInt("key_college",groupPosition);
		bundle.putSerializable("key_profession", model.getContent());
		EventBus.getDefault().post(bundle);
	}

    private void setCheckImageView() {

        if (isCheck) {
            checkImageView.setVisibility(View.VISIBLE);
        }else{
            checkImageView.setVisibility(View.GONE);
        }
    }

}
