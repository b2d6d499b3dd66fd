/*
 * A section header row that shows its text. A look-over button is visible only for the 成长图谱 header
 * and opens the /m/growth page.
 */
package com.belnevia.msc.customitemview.resume;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belnevia.msc.activities.WebBroswerActivity_;
import com.belnevia.msc.core.util.AppUtils;
import com.belnevia.msc.listhelper.BaseItemModel;

public class ResumeStickyItemView extends BaseItemModel<String> {

    TextView titleTextView;

    TextView btnLookOver;
    public ResumeStickyItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        // equals needs non-null content. The match is exact, so any other title hides the button.
        // INVISIBLE keeps the header's layout the same for every title.
        if(model.getContent().equals("成长图谱")){
            btnLookOver.setVisibility(View.VISIBLE);
        }else{
            btnLookOver.setVisibility(View.INVISIBLE);
        }
        titleTextView.setText(model.getContent());
    }

    void clickGrowth(){
        WebBroswerActivity_.intent(getContext())
                .webUrl(AppUtils.getWebUrl(getContext(), "/m/growth"))
                .start();
    }
}
