/*
 * A row showing one resume experience: a begin–end period, a title, a body, and either a certified
 * badge or an arrow. Clicking a row that is not certified opens the education, practice or campus
 * edit screen chosen by the "category" attribute. That screen gets the experience and "real_user"
 * with edit mode on. A long click posts the model on the default EventBus. Certified rows ignore
 * both gestures, which matches their hidden arrow.
 */
package com.belnevia.msc.customitemview.resume;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.activities.AddExpEducationActivity_;
import com.belnevia.msc.activities.AddExpPracticeActivity_;
import com.belnevia.msc.activities.AddExpSchoolActivity_;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.user.TExperience;
import com.belnevia.msc.openapi.user.TRealUser;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.BooleanUtils;

public class ResumeContentItemView extends BaseItemModel<TExperience> {

    TextView titleTextView;
    TextView timeTextView;
    TextView tvCertView;
    ImageView arrowView;
    TextView contextTextView;

    /**
     * Label shown in place of a date when a timestamp is -1; the subclass sets it from a string
     * resource before any binding.
     */
    String toNow;

    /**
     * Year-month pattern followed by the Chinese year and month suffixes.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");

    public ResumeContentItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        // A begin or end value of -1 is shown as toNow; any other value is formatted as epoch
        // milliseconds. For example, an end of -1 gives the formatted begin month, then the need
        // string, then toNow.
        timeTextView.setText(
                (model.getContent().getBeginAt() == -1 ? toNow : sdf.format(new Date(model.getContent().getBeginAt())))
                        + getContext().getString(R.string.need)
                        + (model.getContent().getEndAt() == -1 ? toNow : sdf.format(new Date(model.getContent().getEndAt())))
        );
        titleTextView.setText(model.getContent().getTitle());
        contextTextView.setText(model.getContent().getBody());
        // isTrue treats null as false, so an experience with no cert flag is shown as manual, with
        // the arrow.
        if (BooleanUtils.isTrue(model.getContent().isCert())) {
            tvCertView.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.INVISIBLE);
        } else {
            tvCertView.setVisibility(View.GONE);
            arrowView.setVisibility(View.VISIBLE);
        }

    }

    void containerClick() {
        if (!BooleanUtils.isTrue(model.getContent().isCert())) { //手工项出了认证项
            // This unboxes to int, so a null category throws. Values other than 0, 1 and 2 match
            // no case, and nothing opens.
            int category = model.getAttr("category",Integer.class);
            switch (category){
                case 0:
                    AddExpEducationActivity_.intent(getContext())
                            .experience(model.getContent())
                            .realUser(model.getAttr("real_user",TRealUser.class))
                            .isEdit(true)
                            .start();
                    break;
                case 1:
                    AddExpPracticeActivity_.intent(getContext())
                            .experience(model.getContent())
                            .realUser(model.getAttr("real_user",TRealUser.class))
                            .isEdit(true)
                            .start();
                    break;
                case 2:
                    AddExpSchoolActivity_.intent(getContext())
                            .experience(model.getContent())
                            .realUser(model.getAttr("real_user",TRealUser.class))
                            .isEdit(true)
                            .start();
                    break;
            }
        }
    }

    /**
     * Posts the whole BaseItemModel, so EventBus subscribers must register for that type rather
     * than for TExperience.
     */
    void containLongClick(){
        if (!BooleanUtils.isTrue(model.getContent().isCert())) //手工项出了认证项
            EventBus.getDefault().post(model);
    }

}
