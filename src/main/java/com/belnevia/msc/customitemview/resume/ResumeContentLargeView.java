/*
 * A row showing the user's self-introduction text; clicking opens the evaluation editor with the
 * bound TRealUser.
 */
package com.belnevia.msc.customitemview.resume;

import android.content.Context;
import android.widget.TextView;

import com.belnevia.msc.activities.EditEvaluateActivity_;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.user.TRealUser;

public class ResumeContentLargeView extends BaseItemModel<TRealUser> {


    TextView contextTextView;

    public ResumeContentLargeView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        // Reads the introduction straight from the bound TRealUser, so the content must be
        // non-null.
        contextTextView.setText(model.getContent().getIntroduction());
    }

    void containerClick(){
        EditEvaluateActivity_.intent(getContext())
                .realUser(model.getContent())
                .start();
    }

}
