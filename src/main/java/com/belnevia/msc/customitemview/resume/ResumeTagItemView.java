/*
 * A row that lays out up to 10 strings as single-line bordered tags in a FlowLayout; tapping the
 * layout posts the row model on the default EventBus.
 */
package com.belnevia.msc.customitemview.resume;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.views.FlowLayout;
import com.belnevia.widget.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ResumeTagItemView extends BaseItemModel<List<String>> {

    FlowLayout flowLayout;

    int[] tagColors;


    public ResumeTagItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        // Clears the old tags first; without this, each rebind would append another set.
        flowLayout.removeAllViews();
        flowLayout.setPaddingHorizontal(10);
        flowLayout.setPaddingVertical(10);
        TextView view;
        // Caps the count at 10: 14 strings show the first 10, and 3 show all 3. An empty list
        // leaves the layout blank.
        int size = Math.min(model.getContent().size(), 10);
        for (int i = 0; i < size; i++) {
            view = new TextView(getContext());
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setBackgroundResource(R.drawable.shape_leavemsg_grayblue_boarder);
            view.setTextAppearance(getContext(), R.style.ResumeCustomViewText);
            // These padding values are in pixels.
            view.setPadding(20, 10, 20, 10);
            // Each label passes through StringUtils.removeHead with "_" before display; the list
            // entries themselves are only read.
            view.setText(StringUtils.removeHead(model.getContent().get(i), "_"));
            flowLayout.addView(view);
        }
    }

    void containerClick(){
        EventBus.getDefault().post(model);
    }

}
