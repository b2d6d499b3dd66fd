/*
 * Search entry row with nothing to bind; tv_search posts a fixed action string on the default
 * EventBus for any String subscriber to act on.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;

import com.belnevia.msc.listhelper.BaseItemModel;

import de.greenrobot.event.EventBus;

public class SearchItemView extends BaseItemModel<String> {

    public SearchItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
    }

    void tv_search() {
        EventBus.getDefault().post("com.belnevia.msc.action.searchfriends");

    }
}
