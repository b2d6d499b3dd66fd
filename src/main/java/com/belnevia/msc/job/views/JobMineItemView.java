/*
 * Shows one TPtOrder from the user's own orders and turns taps into the next step for that order.
 * bindView shows the job image, title and salary, plus either the work day with contact details or
 * the employer name. It then calls bindStatusAndButton, which picks the status background and the
 * labels and visibility of two action buttons from the order status. btn_left and btn_right switch
 * on the same status. They open complaint, cancel, rating or share screens or post the order or
 * its id on the default EventBus, and most branches record a tracking event.
 */
package com.belnevia.msc.job.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.ComplainActivity_;
import com.belnevia.msc.activities.ShareSalaryActivity_;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.job.JobRatingActivity_;
import com.belnevia.msc.job.ParttimeCancelActivity_;
import com.belnevia.msc.job.ParttimeOrderActivity_;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.parttime.TPtOrder;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.widget.utils.ToastUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

@EViewGroup(R.layout.view_item_job_mine)
public class JobMineItemView extends BaseItemModel<TPtOrder> {
	@ViewById
	ImageView iv_avatar;
	@ViewById
	TextView tv_time;
	@ViewById
	TextView tv_title;
	@ViewById
	TextView tv_salary;
	@ViewById
	TextView tv_salary_unit;
	@ViewById
	TextView tv_status;
	@ViewById
	TextView tv_contact;
	@ViewById
	Button btn_left;
	@ViewById
	Button btn_right;
	@ViewById
	LinearLayout ll_operator;
	@ViewById
	View divide1;
	@Bean
	DisplayOption displayOption;

	public JobMineItemView(Context context) {
		super(context);
	}

	@Override
	public void bindView() {
		ImageLoader.getInstance().displayImage(model.getContent().getParttime().getThumbUrl(), iv_avatar, displayOption.mJobImageOptions);
		// With no part-time content, only the image, status and buttons are bound and the title is
		// cleared; the other fields keep their previous values.
		if(model.getContent().getParttime().getContent() != null){
			tv_title.setText(model.getContent().getParttime().getContent().getTitle());
			tv_salary.setText(model.getContent().getParttime().getSalary());
			tv_salary_unit.setText(model.getContent().getParttime().getSalaryUnitTitle());
			// Scheduled jobs show the work day with a time icon, plus the contact name and phone.
			// Unscheduled jobs show the employer with a location icon and hide the contact with
			// INVISIBLE, which keeps its space in the layout.
			if(model.getContent().getParttime().isScheduled()){
				tv_time.setCompoundDrawablesWithIntrinsicBounds(R.drawable
						.time,0,0,0);
				tv_time.setText(model.getContent().getWorkDay());
				tv_contact.setText(model.getContent().getParttime().getContact()+"  "+model.getContent().getParttime().getContactTel());
				tv_contact.setVisibility(View.VISIBLE);
			}else{
				tv_time.setCompoundDrawablesWithIntrinsicBounds(R.drawable
						.loc,0,0,0);
				tv_time.setText(model.getContent().getParttime().getEmployerTitle());
				tv_contact.setVisibility(View.INVISIBLE);
			}
		}else{
			tv_title.setText("");
		}
		bindStatusAndButton();

	}

	private void bindStatusAndButton(){
		tv_status.setText(model.getContent().getStatusTitle());
		// Unscheduled orders hide the whole button row, while the status text above is still set.
		if(!model.getContent().getParttime().isScheduled()){
			ll_operator.setVisibility(View.GONE);
		}else{
			// These defaults hold for every field a case leaves unset. WORKED and CLEARED
			// therefore keep the joined background and a visible right button, and ACK keeps the
			// joined background.
			int left = R.string.pt_join;
			int right = R.string.pt_cancel;
			int titleBg = R.drawable.joined_bg;
			int btn_vis = View.VISIBLE;
			boolean btnleftEnable = true;
			switch(model.getContent().getStatus()){
				case JOIN:
					left = R.string.pt_join;
					right = R.string.pt_cancel;
					titleBg = R.drawable.joined_bg;
					btn_vis = View.VISIBLE;
					break;
				case CONFIRM:
					left = R.string.pt_contact;
					right = R.string.pt_cancel;
					titleBg = R.drawable.confirm_bg;
					btn_vis = View.VISIBLE;
					break;
				case REJECT:
					left = R.string.pt_complain;
					right = R.string.pt_cancel;
					titleBg = R.drawable.unjoin_bg;
					btn_vis = View.GONE;
					break;
				// ACK disables the left button and shows the right button only when the order
				// allows cancelling.
				case ACK:
					left = R.string.pt_ack;
					right = R.string.pt_cancel;
					btnleftEnable = false;
					if(model.getContent().isCancel()){
						btn_vis = View.VISIBLE;
					}else{
						btn_vis = View.GONE;
					}
					break;
				// With cancelling allowed, WORKING relabels the right button as cancel-work;
				// otherwise the right button is hidden but keeps the default label.
				case WORKING:
					left = R.string.pt_complain;
					titleBg = R.drawable.confirm_bg;
					if(model.getContent().isCancel()){
						right = R.string.pt_cancel_work;
						btn_vis = View.VISIBLE;
					}else{
						btn_vis = View.GONE;
					}
					break;
				case WORKED:
					left = R.string.pt_share;
					right = R.string.pt_complain;
					break;
				case WORK_NOT:
					left = R.string.pt_complain;
					right = R.string.pt_cancel;
					titleBg = R.drawable.unjoin_bg;
					btn_vis = View.GONE;
					break;
				case CANCEL:
					left = R.string.pt_complain;
					right = R.string.pt_cancel;
					titleBg = R.drawable.unjoin_bg;
					btn_vis = View.GONE;
					break;
				case CLEARED:
					left = R.string.pt_rate;
					right = R.string.pt_complain;
					break;
				case RATED:
					left = R.string.pt_complain;
					right = R.string.pt_cancel;
					titleBg = R.drawable.closed_bg;
					btn_vis = View.GONE;
					break;
			}
			btn_left.setEnabled(btnleftEnable);
			btn_left.setText(left);
			btn_right.setText(right);
			btn_right.setVisibility(btn_vis);
			// divide1 shares btn_vis, so the divider disappears together with the right button.
			divide1.setVisibility(btn_vis);
			tv_status.setBackgroundResource(titleBg);
		}
	}
	@Click(R.id.container)
	void containerClick(){
		ParttimeOrderActivity_.intent(getContext()).orderId(model.getContent().getId()).start();
	}
	@Click(R.id.btn_left)
	void btn_left(){
		// JOIN posts the whole order and CONFIRM posts only its id on the default EventBus.
		// Complaint, share or rating screens open for the later statuses, and ACK does nothing.
		switch(model.getContent().getStatus()){
			case JOIN:
				EventBus.getDefault().post(model.getContent());
				appTrackService.track("订单列表", "联系商家", TBiz.PARTTIME, model.getContent().getParttime().getId());
				break;
			case CONFIRM:
				EventBus.getDefault().post(model.getContent().getId());
				break;
			case REJECT:
			case WORKING:
			case WORK_NOT:
			case CANCEL:
			case RATED:
				ComplainActivity_.intent(getContext()).order(model.getContent()).start();
				appTrackService.track("订单列表", "投诉", TBiz.PARTTIME, model.getContent().getParttime().getId());
				break;
			case WORKED:
				// While the job's wages are still being cleared, a toast appears instead of the
				// share screen; the tracking event is recorded either way.
				if (model.getContent().getParttime().isClearing()) {
					ToastUtils.show(getContext(), "我们正在努力为您结算工资");
				} else {
					ShareSalaryActivity_.intent(getContext()).order(model.getContent()).start();
				}
				appTrackService.track("订单列表", "晒工资", TBiz.PARTTIME, model.getContent().getParttime().getId());
				break;
			case CLEARED:
				JobRatingActivity_.intent(getContext()).tPtOrder(model.getContent()).start();
				appTrackService.track("订单列表", "评价", TBiz.PARTTIME, model.getContent().getParttime().getId());
				break;
		}
	}
	@Click(R.id.btn_right)
	void btn_right(){
		// Cancel opens for JOIN and CONFIRM every time, and for ACK or WORKING only when isCancel
		// is true; the WORKING case passes the cancel-work title. WORKED and CLEARED open a
		// complaint, and the other statuses do nothing.
		switch(model.getContent().getStatus()){
			case JOIN:
			case CONFIRM:
				ParttimeCancelActivity_.intent(getContext()).orderId(model.getContent().getId()).start();
				appTrackService.track("订单列表", "取消报名", TBiz.PARTTIME, model.getContent().getParttime().getId());
				break;
			case ACK:
				if(model.getContent().isCancel()){
					ParttimeCancelActivity_.intent(getContext()).orderId(model.getContent().getId()).start();
					appTrackService.track("订单列表", "取消报名", TBiz.PARTTIME, model.getContent().getParttime().getId());
				}
				break;
			case WORKING:
				if(model.getContent().isCancel()){
					ParttimeCancelActivity_.intent(getContext()).orderId(model.getContent().getId()).title(getResources().getString(R.string.pt_cancel_work)).start();
					appTrackService.track("订单列表", "取消工作", TBiz.PARTTIME, model.getContent().getParttime().getId());
				}
				break;
			case WORKED:
			case CLEARED:
				ComplainActivity_.intent(getContext()).order(model.getContent()).start();
				break;
		}
	}
}
