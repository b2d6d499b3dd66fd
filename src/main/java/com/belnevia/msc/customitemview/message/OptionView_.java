/*
 * Subclass of OptionView that inflates the opt_container layout into itself and fills in the
 * cameraBtn and picBtn fields once that layout exists. Each constructor registers the instance
 * with its own OnViewChangedNotifier. onFinishInflate inflates once and fires that notifier, and
 * onViewChanged then looks the two buttons up by id.
 */
package com.belnevia.msc.customitemview.message;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belnevia.msc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OptionView_
		extends OptionView
		implements HasViews, OnViewChangedListener
{

	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public OptionView_(Context context) {
		super(context);
		init_();
	}

	public OptionView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public OptionView_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init_();
	}

	/**
	 * A view built in code gets no XML inflation callback, so onFinishInflate is called here to
	 * inflate the layout and bind the buttons.
	 */
	public static OptionView build(Context context) {
		OptionView_ instance = new OptionView_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		// The flag keeps a second onFinishInflate call from adding the layout again.
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.opt_container, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Swapping in this instance's notifier makes the static registration attach to it alone.
		// The previous notifier is put back so other views being set up are not affected.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		cameraBtn = ((ImageView) hasViews.findViewById(R.id.camera_btn));
		picBtn = ((ImageView) hasViews.findViewById(R.id.pic_btn));
	}

}
