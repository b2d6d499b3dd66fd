/*
 * Renders an outgoing chat message: the sender's avatar and certification badge, an optional time
 * tag, and either text, an image thumbnail or an audio row, plus a fail button or progress bar
 * from the send status. User actions leave the view as EventBus posts. The retry dialog posts a
 * Bundle with key_action "action_retry" and a long press posts one with "action_msg", each
 * carrying the model under key_data; a click on content with a file posts the model itself. The
 * audio icon animates while the model is checked, through startPlaying and stopPlaying.
 */
package com.belnevia.msc.customitemview.message;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.FriendCenterActivity_;
import com.belnevia.msc.core.util.LogUtil;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.openapi.type.TFileType;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.utils.UserUtil;
import com.belnevia.msc.views.HtmlTextView;
import com.belnevia.widget.dialog.CustomDialog;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.LongClick;
import org.apache.commons.lang3.StringUtils;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class RightItemView extends BaseMessage
{

	@Bean
	DisplayOption displayOption;

	ImageView avatarImageView;
	HtmlTextView contentTextView;
	ImageView contentImageView;
	ImageView decorationView;
	View tagContainer;
	TextView tagText;
	ImageView failBtn;
	ProgressBar progressBar;
	@Bean
	UserUtil userUtil;
	LinearLayout layout_record;
	TextView tv_record_duration;
	GifImageView iv_record_duration;

	public RightItemView(Context context) {
		super(context);
	}

	@Click
	void failBtnClick()
	{
		// Asks before resending. Only the positive button posts the retry Bundle, and both buttons
		// dismiss the dialog.
		CustomDialog dialog = new CustomDialog.Builder(getContext())
				.setTitle(R.string.title_send_fail)
				.setMessage(R.string.is_send_fail)
				.setPositiveButton(R.string.btn_retry, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which) {
						Bundle bundle = new Bundle();
						bundle.putString("key_action", "action_retry");
						bundle.putSerializable("key_data", model);
						EventBus.getDefault().post(bundle);
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.android_global_dialog_cancel,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();

		dialog.show();
	}

	@LongClick
	void containerLongClick() {
		// Posts the same Bundle shape as the retry path but with the "action_msg" action, so one
		// subscriber can tell the two apart by key_action.
		Bundle bundle = new Bundle();
		bundle.putString("key_action", "action_msg");
		bundle.putSerializable("key_data", model);
		EventBus.getDefault().post(bundle);
	}

	@Override
	public void bindView()
	{
		// 都需要绑定消息的头像
		ImageLoader.getInstance().displayImage(model.getContent().getUser().getAvatarUrl(), avatarImageView, displayOption.mUserIconDisplayImageOptions);
		// 时间
		bindTime();
		// 文字消息
		if (model.getContent().getBody() != null) {
			// A non-null body always wins over any file. Status 0 renders it as HTML, while
			// sending (1) and failed (2) messages render it through getEmojiText at the text
			// view's current text size.
			if (model.getStatus() == 0) {
				setHtmlText(contentTextView, model.getContent().getBody());
			} else {
				contentTextView.setText(getEmojiText(model.getContent().getBody(), (int) contentTextView.getTextSize()));
			}
			contentTextView.setVisibility(View.VISIBLE);
			contentImageView.setVisibility(View.GONE);
			layout_record.setVisibility(View.GONE);
		} else {
			// 图片消息
			contentTextView.setVisibility(View.GONE);
			// A message with no body is treated as a file: an image shows its thumbnail and audio
			// shows the duration row. Any other file type, or no file, hides all three content views.
			if (model.getContent().getFile() != null && model.getContent().getFile().getType() != null && model.getContent().getFile().getType() == TFileType.IMAGE) {
				contentImageView.setVisibility(View.VISIBLE);
				layout_record.setVisibility(View.GONE);
				if (model.getContent().getFile() != null) {
					ImageLoader.getInstance().displayImage(model.getContent().getFile().getThumbUrl(), contentImageView, displayOption.mMsgDisplayImageOptions);
				}
			} else if (model.getContent().getFile() != null && model.getContent().getFile().getType() != null && model.getContent().getFile().getType() == TFileType.AUDIO) {

				// Binding either starts or stops the animation every time, so a reused row never
				// keeps a previous message's playing state.
				if (model.isCheck()) {
					startPlaying();
				} else {
					stopPlaying();
				}

				contentImageView.setVisibility(View.GONE);
				layout_record.setVisibility(View.VISIBLE);
				// The file's duration is inserted into the record_duration string resource as its
				// format argument.
				tv_record_duration.setText(getResources().getString(R.string.record_duration, model.getContent().getFile().getDuration()));
			} else {
				contentImageView.setVisibility(View.GONE);
				layout_record.setVisibility(View.GONE);
			}
		}

		// 2: 发送失败, 1: 发送中
		if (model.getStatus() == 2)
		{
			failBtn.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}
		else if (model.getStatus() == 1)
		{
			failBtn.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}
		else
		{
			// INVISIBLE rather than GONE keeps the status slot's space in the layout between
			// status changes.
			failBtn.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}
		bindCert();
	}

	/**
	 * Picks one badge in fixed priority: super, then official, then special. A user matching
	 * several checks gets the first match, and a user matching none gets an INVISIBLE badge that
	 * still keeps its space.
	 */
	private void bindCert() {
		TUser user = model.getContent().getUser();
		if (userUtil.isSuper(user))
		{
			decorationView.setVisibility(View.VISIBLE);
			decorationView.setImageResource(R.drawable.ic_admin_super);
		}
		else if (userUtil.isOfficial(user))
		{
			decorationView.setVisibility(View.VISIBLE);
			decorationView.setImageResource(R.drawable.ic_admin_offical);
		}
		else if (userUtil.isSpecial(user))
		{
			decorationView.setVisibility(View.VISIBLE);
			decorationView.setImageResource(R.drawable.ic_admin_patten);
		}
		else
		{
			decorationView.setVisibility(View.INVISIBLE);
		}
	}

	private void bindTime()
	{
		String timeTag = model.getAttr("time", String.class);
		// A null or empty time attribute hides the tag with GONE, since StringUtils.isEmpty treats
		// both the same.
		if (StringUtils.isEmpty(timeTag))
		{
			tagText.setVisibility(View.GONE);
		}
		else
		{
			tagText.setVisibility(View.VISIBLE);
			tagText.setText(model.getAttr("time", String.class));
		}
	}

	@Click
	void contentClick()
	{
		// Only messages carrying a file post the model on click; text-only messages ignore the
		// click.
		if (model.getContent().getFile() != null) {
			EventBus.getDefault().post(model);
		}
	}

	@Click
	void avatarClick()
	{
		FriendCenterActivity_
				.intent(getContext())
				.user(model.getContent().getUser())
				.start();
	}


	@Override
	public void startPlaying() {
		LogUtil.d("devlog","播放gif动画");
		// Sets my_anim as the background and starts it. The cast requires that resource to load as
		// a GifDrawable.
		iv_record_duration.setBackgroundResource(R.drawable.my_anim);

		//通过Drawable拿到GifDrawable对象
		GifDrawable anim = (GifDrawable) iv_record_duration.getBackground();
		anim.start();
	}

	@Override
	public void stopPlaying() {
		// The instanceof check lets this run when the background is not a GIF, such as on first
		// bind. It always ends by restoring the static right_audio_icon3 icon.
		if (iv_record_duration.getBackground() instanceof GifDrawable) {
			GifDrawable anim = (GifDrawable) iv_record_duration.getBackground();
			if (anim != null) {
				anim.stop();
			}
		}
		iv_record_duration.setBackgroundResource(R.drawable.right_audio_icon3);
	}
}
