/*
 * Abstract fragment base that fills the @Inject fields of each subclass from the Guice injector in
 * onCreate, and leaves canScrollVertically to each subclass for the scrollable container.
 */
package com.belnevia.msc.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belnevia.msc.core.MscGuice;

import ru.noties.scrollable.CanScrollVerticallyDelegate;

public abstract class BaseScrollableFragment extends Fragment implements
		CanScrollVerticallyDelegate {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// injectMembers works on the runtime class, so the @Inject fields declared in subclasses
		// are filled here as well.
		MscGuice.getInjector().injectMembers(this);
	}

}
