/*
 * Fills one row of the fame-hall list from a TQUser: the name, the title as the signature line,
 * the avatar, a badge and the like count. Tapping the avatar records a tracking event and opens
 * that user's fame home page. The ask button only shows a toast.
 */
package com.belnevia.msc.qa.views;

import com.belnevia.msc.R;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.question.TQUser;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.qa.activities.QaFameHomeActivity_;
import com.belnevia.msc.utils.NumUtils;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.CircleImageView;

/**
 * 名人堂列表类别
 * 
 */
public class QaMainFameItem extends BaseItemModel<TQUser> {

	ImageView decorationView;

	CircleImageView qa_item_avatar;

	TextView answerStatsView;

	TextView qa_item_fame_name;

	TextView qa_item_fame_signature;

	Button qa_fame_ask_button;

	DisplayOption displayOption;

	public QaMainFameItem(Context context) {
		super(context);
	}

	@Override
	public void bindView() {
		TQUser qUser = model.getContent();
		qa_item_fame_name.setText(qUser.getUser().getName());
		qa_item_fame_signature.setText(qUser.getTitle());
		ImageLoader.getInstance().displayImage(qUser.getUser().getAvatarUrl(), qa_item_avatar,
				displayOption.mUserIconDisplayImageOptions);
		// Every row shows the student badge; no role check is made, unlike the answer headers.
		decorationView.setVisibility(View.VISIBLE);
		decorationView.setImageResource(R.drawable.ic_cert_student);

		// The cast needs "ANSWER_LIKE" to be an Integer or null. Another type throws
		// ClassCastException. The value goes to NumUtils.defaultInteger with 0 as its second
		// argument.
		Integer num = (Integer) qUser.getUser().getStat().getAttrs().get("ANSWER_LIKE");
		answerStatsView.setText(getResources().getString(R.string.qa_fame_answer_stats,
				NumUtils.defaultInteger(num, 0)));
	}

	/**
	 * The tracking event and the page opened both use the row user's id, and tracking comes first.
	 */
	void qa_item_avatar() {

        // 统计名人堂名人
        appTrackService.track("问答", "名人堂名人", TBiz.USER,
                model.getContent().getUser().getId());

		QaFameHomeActivity_.intent(getContext()).userId(model.getContent().getUser().getId()).start();
	}

	/**
	 * Shows a fixed toast message and starts no page.
	 */
	void clickAskButton() {
		ToastUtils.show(getContext(), "您的权限不够，继续努力吧！");
	}

}
