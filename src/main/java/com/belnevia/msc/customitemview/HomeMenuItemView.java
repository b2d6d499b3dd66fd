/*
 * Binds one entry of a menu grid, which comes in two kinds. When the model has no content, its
 * extra data is an ExtraData holding a label, an icon resource, an optional tip and an activity
 * class to open. When content is present, it is a TItem whose title and image URL are shown and
 * whose URL is opened through LauncherHandler. bindView() sets the label, icon, tip and red-dot
 * drawable. containerClick() records a tracking event and then starts the target. The wallet entry
 * shares a stored set of red-dot keys with the preferences: binding reads the "pay" key, and a
 * click removes it.
 */
package com.belnevia.msc.customitemview;

import com.belnevia.msc.R;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.activities.MyDynamicActivity_;
import com.belnevia.msc.activities.MyFavActivity_;
import com.belnevia.msc.activities.MyWalletActivity_;
import com.belnevia.msc.activities.RealNameAuthActivity_;
import com.belnevia.msc.activities.ResumeActivity_;
import com.belnevia.msc.activities.UserTagActivity_;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.job.JobMineActivity_;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.app.TItem;
import com.belnevia.msc.practice.PrMineActivity_;
import com.belnevia.msc.preferenceshelper.UserPrefs_;
import com.belnevia.msc.qa.activities.QaMyQuestionsActivity_;

import java.util.HashSet;
import java.util.Set;

public class HomeMenuItemView extends BaseItemModel<TItem> {

    TextView textView;
    ImageView iconImageView;
    TextView subTextView;

    /**
     * These three helpers are not created here and must be assigned before bindView() or
     * containerClick() runs.
     */
    DisplayOption displayOption;
    LauncherHandler launcherHandler;
    UserPrefs_ defaultPrefs;

    public HomeMenuItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        if (model.getContent() == null) {
            // Local entries require the extra data to be an ExtraData. Any other type fails with a
            // ClassCastException.
            ExtraData extraData = (ExtraData) model.getExtraData();
            textView.setText(extraData.getName());
            // With an empty URI the image loader cancels any load still pending for this view from
            // an earlier remote binding, so that load cannot later replace the resource icon set
            // next.
            ImageLoader.getInstance().displayImage("", iconImageView);

            iconImageView.setImageResource(extraData.getResId());

            if(extraData.getTipStr() != null) {
                subTextView.setVisibility(View.VISIBLE);
                subTextView.setText(extraData.getTipStr());
            } else {
                subTextView.setVisibility(View.GONE);
            }

            // Compares the class objects by identity, so only an entry whose launcher class is
            // exactly MyWalletActivity_ can show the dot.
            if (extraData.getLauncherClass() == MyWalletActivity_.class) {
                bindRedPoint();
            } else {
                // Recycled views may still carry the dot from a wallet binding, so every other
                // local entry clears its compound drawables.
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

        } else {
            // Remote entries never show a tip or a dot, so both are reset here for views reused
            // from a local binding.
            subTextView.setVisibility(View.GONE);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            textView.setText(model.getContent().getTitle());
            ImageLoader.getInstance().displayImage(model.getContent().getImgUrl(), iconImageView, displayOption.mLifeDisplayImageOptions);
        }
    }

    // Shows the red dot on the wallet entry while a "pay" notice is pending
    private void bindRedPoint() {
        Set<String> my_redpoints = defaultPrefs.my().get();
        boolean blChanged = false;

        // A null or empty set and a set without "pay" all end with no drawable. For example,
        // {"pay", "qa"} shows the dot, while {"qa"} clears it.
        if(my_redpoints != null && !my_redpoints.isEmpty()) {
            for(String s : my_redpoints) {
                if(s.equals("pay")) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_red_dot, 0);
                    blChanged = true;
                }
            }
            if(!blChanged) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Removes one key from the stored red-dot set. It works on a copy, so the set returned by the
     * preference read is not changed in place. When nothing is stored, null is written back.
     */
    private void updateRedPoint(final String biz) {
        Set<String> my_redpoints = defaultPrefs.my().get();
        if(my_redpoints != null) {
            my_redpoints = new HashSet<String>(my_redpoints);
            my_redpoints.remove(biz);
        }
        defaultPrefs.my().put(my_redpoints);
    }

    void containerClick() {
        // The dot is cleared at once on any tap, before the stored set is updated.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        if (model.getContent() == null) {
            ExtraData extraData = (ExtraData) model.getExtraData();

            if (extraData.getLauncherClass() == MyDynamicActivity_.class) {
                appTrackService.track("我","动态");
            } else if (extraData.getLauncherClass() == JobMineActivity_.class) {
                appTrackService.track("我","兼职");
                // The job entry opens its activity with index 4 and returns, so it skips the
                // generic launch at the end.
                JobMineActivity_.intent(getContext()).index(4).start();
                return;
            } else if (extraData.getLauncherClass() == MyWalletActivity_.class) {
                updateRedPoint("pay");
                appTrackService.track("我", "钱包");
            } else if (extraData.getLauncherClass() == PrMineActivity_.class) {
                appTrackService.track("我", "实习");
            } else if (extraData.getLauncherClass() == ResumeActivity_.class) {
                appTrackService.track("我","简历");
            } else if (extraData.getLauncherClass() == UserTagActivity_.class) {
                appTrackService.track("我", "标签");
            } else if (extraData.getLauncherClass() == QaMyQuestionsActivity_.class) {
                appTrackService.track("我", "问答");
            } else if (extraData.getLauncherClass() == MyFavActivity_.class) {
                appTrackService.track("我","收藏");
            } else if(extraData.getLauncherClass() == RealNameAuthActivity_.class) {
                appTrackService.track("我","实名认证");
            }

            // Every local entry other than the job entry is opened by its launcher class, whether
            // or not a branch above tracked it.
            Intent intent = new Intent(getContext(), extraData.getLauncherClass());
            getContext().startActivity(intent);
        } else {
            appTrackService.track("我",model.getContent().getTitle());
            // Remote entries are tracked by their title and opened through their URL rather than
            // an activity class.
            launcherHandler.start(getContext(), model.getContent().getUrl());
        }
    }

    /**
     * Plain holder for the data a local menu entry needs. All fields start at their defaults (null
     * or 0) until the setters are called.
     */
    public static class ExtraData {
        /**
         * 标签内容提示符
         */
        private String tipStr;
        /**
         * Drawable resource id that bindView() sets directly as the icon.
         */
        private int resId;
        private String name;
        private Class<?> launcherClass;

        public String getTipStr() {
            return tipStr;
        }

        public void setTipStr(String tipStr) {
            this.tipStr = tipStr;
        }

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }

        public Class<?> getLauncherClass() {
            return launcherClass;
        }

        public void setLauncherClass(Class<?> launcherClass) {
            this.launcherClass = launcherClass;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
