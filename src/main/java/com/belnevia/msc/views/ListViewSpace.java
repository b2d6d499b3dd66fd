/*
 * ListView that reports taps on empty space to a listener. When a listener is set, an ACTION_UP at
 * a point where pointToPosition returns -1 (no row) goes to the listener, and its return value
 * becomes the result of onTouchEvent. Every other event goes to ListView.
 */
package com.belnevia.msc.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ListViewSpace extends ListView {

	private OnTouchBlankPositionListener mTouchBlankPosListener; 
	
	public ListViewSpace(Context context) { 
		super(context); 
	} 

	public ListViewSpace(Context context, AttributeSet attrs) { 
		super(context, attrs);
	} 

	public ListViewSpace(Context context, AttributeSet attrs, int defStyle) { 
		super(context, attrs, defStyle); 
	} 
	
	public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
		mTouchBlankPosListener = listener;
	} 
	
	@Override 
	public boolean onTouchEvent(MotionEvent ev) { 
	if (mTouchBlankPosListener != null) { 
		if(!isEnabled()) { 

			// A disabled view still consumes the event when clickable, but does not react to it.
			return isClickable() || isLongClickable(); 
		} 

		if(ev.getActionMasked() == MotionEvent.ACTION_UP) { 
			if (pointToPosition((int) ev.getX(), (int) ev.getY()) == -1) { 
				return mTouchBlankPosListener.onTouchBlankPosition(); 
			} 
		} 
	} 
	return super.onTouchEvent(ev);
	 } 
	
	/**
	* 点击列表空白位置时回调。
	*/
	public interface OnTouchBlankPositionListener { 

		/**
		* @return 作为 onTouchEvent 的返回值。
		*/
		public boolean onTouchBlankPosition(); 
	
	}
}
