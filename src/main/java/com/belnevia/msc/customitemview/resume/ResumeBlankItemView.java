/*
 * A spacer row whose height comes from its Integer content and whose divider line is shown or
 * hidden by the model's check flag.
 */
package com.belnevia.msc.customitemview.resume;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.msc.listhelper.BaseItemModel;

public class ResumeBlankItemView extends BaseItemModel<Integer> {

    View container;
    View lineView;

    public ResumeBlankItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        // Null and 0 both fall back to a height of 10 pixels. Otherwise the content is used as-is,
        // so content 24 sets the height to 24.
        if(model.getContent()!=null && model.getContent()!=0){
            ViewGroup.LayoutParams lp = container.getLayoutParams();
            lp.height = model.getContent();
            container.setLayoutParams(lp);
        }else{
            ViewGroup.LayoutParams lp = container.getLayoutParams();
            lp.height = 10;
            container.setLayoutParams(lp);
        }

        // INVISIBLE keeps the line's space, so the row height does not change with the flag.
        if(model.isCheck()) lineView.setVisibility(View.VISIBLE);
        else lineView.setVisibility(View.INVISIBLE);
    }
}
