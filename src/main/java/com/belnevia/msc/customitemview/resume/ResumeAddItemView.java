/*
 * A list row that shows a text label and, when its click handler runs, starts an add-experience
 * flow chosen by the row's integer "category" attribute. Categories 0, 1 and 2 open the education,
 * practice and campus screens in create mode, each given the "real_user" attribute. Categories 1
 * and 2 first count the user's non-certified entries and show the toast 最多添加10条经历 ("at most 10
 * entries can be added") instead when that count is exactly 10. Categories 3 and 6 post the whole
 * row model on the default EventBus for a subscriber to handle, and any other value does nothing.
 */
package com.belnevia.msc.customitemview.resume;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belnevia.msc.activities.AddExpEducationActivity_;
import com.belnevia.msc.activities.AddExpPracticeActivity_;
import com.belnevia.msc.activities.AddExpSchoolActivity_;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.user.TExperience;
import com.belnevia.msc.openapi.user.TRealUser;
import com.belnevia.widget.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ResumeAddItemView extends BaseItemModel<String> {

    View container;

    TextView titleTextView;


    public ResumeAddItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        titleTextView.setText(model.getContent());
    }

    void containerClick(){
        int category;
        TRealUser realUser = model.getAttr("real_user", TRealUser.class);
        // Assigning to an int unboxes the attribute, so a null result from getAttr throws
        // NullPointerException here.
        category = model.getAttr("category", Integer.class);
        switch (category){
            case 0:
                AddExpEducationActivity_.intent(getContext())
                        .realUser(realUser)
                        .isEdit(false)
                        .start();
                break;
            case 1:
                // Only manually entered entries count toward the limit: for example, 10 practices
                // of which 2 are certified gives 8, so the screen opens.
                int size = filterManualExpSize(realUser.getPractices());
                if(size == 10)ToastUtils.show(getContext(),"最多添加10条经历");
                else AddExpPracticeActivity_.intent(getContext())
                        .realUser(realUser)
                        .isEdit(false)
                        .start();
                break;
            case 2:
                size = filterManualExpSize(realUser.getCampuss());
                if(size == 10)ToastUtils.show(getContext(),"最多添加10条经历");
                else AddExpSchoolActivity_.intent(getContext())
                        .realUser(realUser)
                        .isEdit(false)
                        .start();
                break;
            case 3:
                EventBus.getDefault().post(model);
                break;
            case 6:
                EventBus.getDefault().post(model);
                break;
        }
    }

    /**
     * Counts the entries whose isCert() is false; a null list yields 0.
     */
    private int filterManualExpSize(List<TExperience> experiences){
        int size = 0;
        if (experiences !=null){
            for (TExperience tExperience : experiences) {
                if (!tExperience.isCert())size++;
            }
        }
        return size;
    }
}
