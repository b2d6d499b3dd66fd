/*
 * Shows a remaining time as two-digit hours, minutes and seconds and counts it down once per
 * second on a java.util.Timer thread. setmCountSeconds stops any running timer, then either hides
 * the view for values outside 1..359999 or stores the seconds, shows them and starts a new task
 * that decrements and calls refreshTime. refreshTime formats the fields and posts the UI work
 * through runOnUiThread, so the context has to be an Activity. At zero it calls onFinish on the
 * timer thread, hides the view and stops the timer. The view's own monitor guards mCountSeconds
 * and the swapping of tasks.
 */
package com.belnevia.msc.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.msc.R;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownView extends LinearLayout {
	private TextView tvMinute;
	private TextView tvSecond;
	private TextView tvHour;
	/**
	 * Written under the view's lock by setmCountSeconds and the timer task.
	 */
	private int mCountSeconds;
	private Timer mTimer;
	private TimerTask mTimerTask;
	private String mHour;
	private String mMinute;
	private String mSecond;
	private View view;
	private Context context;
	private onCountdownFinishListener listener;


	public void setOnCountdownFinishListener(onCountdownFinishListener listener) {
		this.listener = listener;
	}

	public CountDownView(Context context) {
		super(context);
		this.init(context);
	}

	public CountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public CountDownView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

	private void init(Context context) {
		// Inflating with this as root returns this view, so hiding view hides the whole countdown.
		view = LayoutInflater.from(context).inflate(R.layout.group_info_time, this);// 加载布局
		this.context = context;
		tvHour = (TextView) view.findViewById(R.id.tv_h);
		tvMinute = (TextView) view.findViewById(R.id.tv_m);
		tvSecond = (TextView) view.findViewById(R.id.tv_s);

	}

	// 输入单位为s <秒>
	public synchronized void setmCountSeconds(int countSeconds) {
		stopTimer();
		// 360000 s is 100 hours, the first value whose hour part would need three digits.
		if (countSeconds <= 0 || countSeconds >= 360000) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					view.setVisibility(View.GONE);// 设置不可见
				}
			});
		} else {
			this.mCountSeconds = countSeconds;
			refreshTime();
			startTimer();
		}
	}

	// 时间显示格式化
	public static String unitFormat(int i) {
		String retStr;
		// Example: 7 becomes "07"; 10 and above, and negative values, are left as plain numbers.
		if (i >= 0 && i < 10)
			retStr = "0" + Integer.toString(i);
		else
			retStr = "" + i;
		return retStr;
	}

	// 刷新显示最新时间
	void refreshTime() {
		getHour();
		getMinute();
		getSecond();
		// Only a running countdown reaching 0 gets here, because setmCountSeconds never stores 0;
		// the listener runs on the timer thread, not the UI thread.
		if (mCountSeconds == 0 && mTimer != null) {
			if (listener != null) {
				listener.onFinish();
			}

			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					view.setVisibility(View.GONE);// 设置不可见
				}
			});
			stopTimer();

		} else {
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {

					view.setVisibility(View.VISIBLE);// 设置显示
					tvHour.setText(mHour);
					tvMinute.setText(mMinute);
					tvSecond.setText(mSecond);

				}
			});
		}
	}

	// 得到小时
	private void getHour() {
		// Example: 3725 s gives 1 h, (125) / 60 = 2 min and 5 s, shown as "01", "02", "05".
		int hour = mCountSeconds / 3600; // 时
		mHour = unitFormat(hour);

	}

	// 得到分
	private void getMinute() {
		int minute = (mCountSeconds % 3600) / 60; // 分
		mMinute = unitFormat(minute);
	}

	// 得到秒
	private void getSecond() {
		// Equals mCountSeconds % 60, since 3600 is a multiple of 60.
		int second = (mCountSeconds % 3600) % 60; // 秒
		mSecond = unitFormat(second);
	}

	// 访问定时器方法
	private void startTimer() {
		if (mTimer == null) {
			// A new Timer is needed after stopTimer, because a cancelled Timer cannot schedule
			// tasks again.
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					synchronized (CountDownView.this) {
						// A tick that was already waiting for the lock when its task was replaced
						// exits here, so a new countdown is not decremented by an old task.
						if (mTimerTask != this)
							return;
						mCountSeconds = mCountSeconds - 1;
						refreshTime();
					}

				}
			};
		}

		if (mTimer != null && mTimerTask != null)
			mTimer.schedule(mTimerTask, 1000, 1000); // 刷新频率
	}

	public void stopTimer() {

		// Both fields are cleared so the next startTimer creates fresh objects.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}

	}

	public interface onCountdownFinishListener {
		public void onFinish();
	}
}
