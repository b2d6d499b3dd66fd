/*
 * Subclass of SystemItemView that inflates sys_center_item into itself, obtains the DisplayOption
 * and LauncherHandler instances, and binds the view fields and click handlers once the layout
 * exists. Setup runs in order: the constructor registers with this instance's notifier,
 * onFinishInflate inflates once and fires it, and onViewChanged looks up each view and attaches
 * listeners. It also moves uiThread onto the main looper and background onto BackgroundExecutor
 * before calling the parent versions.
 */
package com.belnevia.msc.customitemview.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.msg.TMsg;
import com.belnevia.msc.launcher.LauncherHandler_;
import com.belnevia.msc.views.HtmlTextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SystemItemView_
		extends SystemItemView
		implements HasViews, OnViewChangedListener
{

	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	/**
	 * Bound to the main looper, so posted work runs on the UI thread whichever thread calls
	 * uiThread.
	 */
	private Handler handler_ = new Handler(Looper.getMainLooper());

	public SystemItemView_(Context context) {
		super(context);
		init_();
	}

	/**
	 * A view built in code gets no XML inflation callback, so onFinishInflate is called here to
	 * inflate and bind.
	 */
	public static SystemItemView build(Context context) {
		SystemItemView_ instance = new SystemItemView_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.sys_center_item, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// The bean lookups happen while this notifier is current. The previous notifier is
		// restored afterwards so only this view's registration is affected.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		displayOption = DisplayOption_.getInstance_(getContext());
		launcherHandler = LauncherHandler_.getInstance_(getContext());
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		contentImageView = ((ImageView) hasViews.findViewById(R.id.contentImageView));
		userAvatar = ((ImageView) hasViews.findViewById(R.id.userAvatar));
		dialog_layout = hasViews.findViewById(R.id.dialog_layout);
		contentView = hasViews.findViewById(R.id.contentView);
		contentTextView = ((HtmlTextView) hasViews.findViewById(R.id.contentTextView));
		titleTextView = ((HtmlTextView) hasViews.findViewById(R.id.titleTextView));
		tagText = ((TextView) hasViews.findViewById(R.id.tagText));
		subContentView = hasViews.findViewById(R.id.subContentView);
		// Each listener is attached only when its view exists in the layout, and each forwards to
		// the matching click method in SystemItemView.
		if (dialog_layout != null) {
			dialog_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SystemItemView_.this.dialogLayoutClick();
				}
			});
		}
		if (contentView != null) {
			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SystemItemView_.this.contentClick();
				}
			});
		}
		if (userAvatar != null) {
			userAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SystemItemView_.this.avatarClick();
				}
			});
		}
	}

	@Override
	public void uiThread(final SimpleItemEntity<TMsg> item, final HtmlTextView htmlTextView, final CharSequence text) {
		// Returns at once and runs the parent uiThread later on the main thread, so the caller
		// cannot rely on the text being set on return.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				SystemItemView_.super.uiThread(item, htmlTextView, text);
			}
		});
	}

	@Override
	public void background(final SimpleItemEntity<TMsg> item, final HtmlTextView htmlTextView, final String html) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				// Any throwable from the parent background call goes to the default uncaught
				// exception handler with the worker thread, instead of being dropped inside the
				// executor.
				try {
					SystemItemView_.super.background(item, htmlTextView, html);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

}
