/*
 * Shows a vertical list of PeekView rows for a content list, reusing existing rows and trimming
 * extra ones so child count always matches list size. An empty or null list hides the whole
 * container.
 */
package com.belnevia.msc.views;

import com.belnevia.msc.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.belnevia.msc.openapi.type.TContent;

import java.util.List;

public class VerticalContainer extends LinearLayout {

    private Context mContext;

    public VerticalContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public VerticalContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VerticalContainer(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        mContext = context;
    }

    public void bindView(List<TContent> contentList) {
        if (contentList == null || contentList.size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // reuse existing child views, add missing ones
        for (int i = 0; i < contentList.size(); i++) {
            // getChildAt returns null past the last child, which triggers creation. Any existing
            // child that is not a PeekView fails this cast.
            PeekView item = (PeekView) this.getChildAt(i);
            if (item == null) {
                item = new PeekView_(mContext);
                this.addView(item);
            }
            item.bindView(contentList.get(i));
            // Only the final row gets the last-item background. Rows reused from a longer list are
            // reset to the middle background.
            if (i == contentList.size() - 1) {
                item.setBackgroundResource(R.drawable.vertical_item_last_bg);
            } else {
                item.setBackgroundResource(R.drawable.vertical_item_middle_bg);
            }
        }

        // drop child views left over from a longer list
        int count = contentList.size();
        int childCount = getChildCount();
        if (childCount > count) {
            // With five rows and a list of three, removeViews(3, 2) drops the last two.
            this.removeViews(count, childCount - count);
        }

    }
}
