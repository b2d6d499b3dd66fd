/*
 * ScrollView whose height is capped at maxHeight, which comes from the first attribute of the
 * MaxHeightScrollView styleable (default 0) or from setMaxHeight. onMeasure rewrites the height
 * spec to AT_MOST the smaller of the given size and maxHeight, and UNSPECIFIED is replaced by
 * maxHeight. Example: EXACTLY 800 with maxHeight 500 becomes AT_MOST 500.
 */
package com.belnevia.msc.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.belnevia.msc.R;

public class ScrollViewWithMaxHeight extends ScrollView {

    private int maxHeight;

    public ScrollViewWithMaxHeight(Context context) {
        this(context, null);
    }

    public ScrollViewWithMaxHeight(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollViewWithMaxHeight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        // Index 0 is the first attribute of the MaxHeightScrollView styleable; with that attribute
        // missing, maxHeight is 0 and the height is capped at 0.
        maxHeight = array.getDimensionPixelOffset(0, 0);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            int mesureHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            // An unspecified height gives no limit, so maxHeight becomes the size.
            if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
                mesureHeight = maxHeight;
            }
            if (mesureHeight > maxHeight) {
                mesureHeight = maxHeight;
            }

            // AT_MOST lets the content be shorter than the cap and still never taller.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(mesureHeight, View.MeasureSpec.AT_MOST);

        } catch (Exception e) {
            return;
        } finally {
            // The finally block always calls super.onMeasure, including after the return in the
            // catch, because a view must set its measured size on every measure pass.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * The new value is used from the next measure pass on.
     */
    public void setMaxHeight(int maxHeight) {

        this.maxHeight = maxHeight;

    }

}
