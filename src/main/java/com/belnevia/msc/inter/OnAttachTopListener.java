/*
 * Callback interface that tells a listener whether attaching is needed.
 */
package com.belnevia.msc.inter;

public interface OnAttachTopListener {
	public void onAttach(boolean needAttach);
}
