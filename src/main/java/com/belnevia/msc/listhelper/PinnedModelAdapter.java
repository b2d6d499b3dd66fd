package com.belnevia.msc.listhelper;

import android.content.Context;

import com.handmark.pulltorefresh.library.PinnedSectionListView;

/** A SimpleModelAdapter whose rows of the classes added as pinned stay at the top while scrolled past. */
public class PinnedModelAdapter extends SimpleModelAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    public PinnedModelAdapter(Context context, ModelFactory factory) {
        super(context, factory);
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return factory.isPinned(viewType);
    }
}
