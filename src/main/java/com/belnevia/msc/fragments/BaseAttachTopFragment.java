/*
 * Base for fragments that take an OnAttachTopListener. Subclasses must answer onAttach, while the
 * pager selection and scroll hooks return false by default.
 */
package com.belnevia.msc.fragments;

import com.belnevia.msc.inter.OnAttachTopListener;

public abstract class BaseAttachTopFragment extends BaseFragment {

	protected OnAttachTopListener onAttachTopListener;
	
	public void registerListener(OnAttachTopListener listener) {
		this.onAttachTopListener = listener;
	}
	
	abstract public boolean onAttach();
	
	public boolean onPagerSelected(int position) {
		return false;
	}
	
	public boolean onPagerScroll() {
		return false;
	}
}
