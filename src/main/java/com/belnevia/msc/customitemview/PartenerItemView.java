/*
 * Shows one user as a list row. bindView fills the avatar, name, organisation and a gender icon
 * from the bound user, labels the row as alumni when the user's school equals the session user's
 * school, and picks a certification badge. A click on the row container, wired up by the subclass,
 * records a tracking event and opens that user's friend center screen. The session comes from
 * Guice in the constructor, while userUtil and displayOption must be set by a subclass before
 * bindView runs.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.FriendCenterActivity_;
import com.belnevia.msc.core.MscGuice;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TGender;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.utils.UserUtil;
import com.belnevia.widget.views.CircleImageView;

public class PartenerItemView extends BaseItemModel<TUser>
{

    TextView user_name;

    TextView tv_college;

    TextView alumniView;

    ImageView decorationView;

    CircleImageView avatar;

    @Inject
    Session session;

    UserUtil userUtil;

    DisplayOption displayOption;

    public PartenerItemView(Context context)
    {
        super(context);
        // Injection runs inside this base constructor, so session is ready before any subclass
        // initialisation follows.
        MscGuice.getInjector().injectMembers(this);
    }

    @Override
    public void bindView()
    {
        ImageLoader.getInstance().displayImage(model.getContent().getAvatarUrl(), avatar, displayOption.mUserIconDisplayImageOptions);
        user_name.setText(model.getContent().getName());
        tv_college.setText(model.getContent().getOrgan());
        if (model.getContent().getGender() == TGender.FEMALE) {
          user_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.female_user, 0);
        } else
          user_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.male_user, 0);

        // Only this user's school is checked for null; when it is null the alumni label is hidden.
        if (model.getContent().getSchool() != null && model.getContent().getSchool().equals(session.getUser().getSchool())) {
          alumniView.setVisibility(View.VISIBLE);
        } else {
          // INVISIBLE rather than GONE keeps the label's space in the row.
          alumniView.setVisibility(View.INVISIBLE);
        }
        bindCert();
    }

    private void bindCert()
    {
        // The checks run in a fixed order, so a user matching several kinds gets only the first
        // badge: super, then official, then special, else none.
        if (userUtil.isSuper(model.getContent())) {
            decorationView.setVisibility(View.VISIBLE);
            decorationView.setImageResource(R.drawable.authenticationt_big_azon);
        } else if (userUtil.isOfficial(model.getContent())) {
            decorationView.setVisibility(View.VISIBLE);
            decorationView.setImageResource(R.drawable.authentication_official_big);
        }else if (userUtil.isSpecial(model.getContent())) {
            decorationView.setVisibility(View.VISIBLE);
            decorationView.setImageResource(R.drawable.authenticationt_big_idv);
        }else{
            decorationView.setVisibility(View.INVISIBLE);
        }
    }

    void container()
    {
        appTrackService.track("报名列表", "用户详情", TBiz.USER,model.getContent().getId().longValue());
        FriendCenterActivity_.intent(getContext()).user(model.getContent()).start();
    }
}
