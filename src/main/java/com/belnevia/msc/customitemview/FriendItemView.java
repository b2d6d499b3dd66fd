/*
 * Binds one user row with avatar, name, signature, gender icon, badge and an action button whose
 * visibility and label follow the user's stat and the model's extra data. A tap on the button
 * posts the whole model on EventBus, and a tap on the row opens either the user's profile or a
 * chat. When the extra data is not null, both bindView and container cast it to Boolean and use it
 * as a flag, so only a Boolean may be stored there.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.ChatActivity_;
import com.belnevia.msc.activities.FriendCenterActivity_;
import com.belnevia.msc.core.MscGuice;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.type.TGender;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.utils.UserUtil;
import com.belnevia.widget.views.CircleImageView;

import de.greenrobot.event.EventBus;

public class FriendItemView extends BaseItemModel<TUser> {

	CircleImageView avatar;

	TextView tv_college, user_name;

	Button bt_action;

	DisplayOption displayOption;
	
	@Inject
	Session session;
	
	UserUtil userUtil;

	int msc_title_bar_bg;

	int register_edit_data_tip;

	ImageView iv_decoration;

	public FriendItemView(Context context) {
		super(context);
		// Guice fills the injected session here, at construction.
		MscGuice.getInjector().injectMembers(this);
	}

	@Override
	public void bindView() {
		ImageLoader.getInstance().displayImage(model.getContent().getAvatarUrl(), avatar, displayOption.mUserIconDisplayImageOptions);
		user_name.setText(model.getContent().getName());
		tv_college.setText(model.getContent().getSign());

		// Any gender other than FEMALE, null included, gets the male icon.
		if (model.getContent().getGender() == TGender.FEMALE) {
			user_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_female_v11, 0);
		} else {
			user_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_male_v11, 0);
		}

		// With no stat the button is hidden and its text is left as it was.
		if (model.getContent().getStat() == null) {
			bt_action.setVisibility(View.INVISIBLE);
			bindCert();
		} else {
			// The session user's own row never shows the button, whatever the extra data says.
			if (session.isMe(model.getContent().getId())) {
				bt_action.setVisibility(View.INVISIBLE);
			} else {
				// Extra data that is null or true shows the button and false hides it. For
				// example, Boolean.FALSE on another user's row hides it.
				if (model.getExtraData() == null || (Boolean)model.getExtraData()) {
					bt_action.setVisibility(View.VISIBLE);
				} else {
					bt_action.setVisibility(View.INVISIBLE);
				}
			}
			// The label is set even when the button is hidden. Mutual fan and follow takes
			// priority over model.isCheck(), and only the plain add label uses msc_title_bar_bg as
			// its color.
			if (model.getContent().getStat().isFan() && model.getContent().getStat().isFollow()) {
				bt_action.setText(R.string.MSC_FRIEND_ME_FRIEND);
				bt_action.setTextColor(register_edit_data_tip);
			} else if (model.isCheck()) {
				bt_action.setText(R.string.MSC_PICKED_FANS);
				bt_action.setTextColor(register_edit_data_tip);
			} else {
				bt_action.setText(R.string.MSC_ADD_FRIEND);
				bt_action.setTextColor(msc_title_bar_bg);
			}
			bindCert();
		}
	}

	private void bindCert() {
		if (userUtil.isSuper(model.getContent())) {
			iv_decoration.setVisibility(View.VISIBLE);
			iv_decoration.setImageResource(R.drawable.authentication_view);
			
		} else if (userUtil.isOfficial(model.getContent())) {
			iv_decoration.setVisibility(View.VISIBLE);
			iv_decoration.setImageResource(R.drawable.ic_tag_gf_v11);
		} else if (userUtil.isSpecial(model.getContent())) {
			iv_decoration.setVisibility(View.VISIBLE);
			iv_decoration.setImageResource(R.drawable.ic_tag_vip_v11);
		} else {
			iv_decoration.setVisibility(View.INVISIBLE);
		}
	}

	void bt_action() {
		// Posts the whole model rather than the user, so subscribers also receive its check state
		// and extra data.
		EventBus.getDefault().post(model);
	}

	void container() {
		// Uses the same flag as the button: null or true opens FriendCenterActivity_ with the
		// user, and false opens ChatActivity_.
		if (model.getExtraData() == null || (Boolean)model.getExtraData())
			FriendCenterActivity_.intent(getContext()).user(model.getContent()).start();
		else
			ChatActivity_.intent(getContext()).tUser(model.getContent()).start();
	}

}
