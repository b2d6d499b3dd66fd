package com.belnevia.msc.customitemview.best;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** A row of up to three equal square pictures of a best cell; the cell shows as many as it has. */
public class BestEmbeddedView extends LinearLayout {

    public final ImageView image_first;
    public final ImageView image_second;
    public final ImageView image_third;

    public BestEmbeddedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        image_first = addImage(context);
        image_second = addImage(context);
        image_third = addImage(context);
    }

    private ImageView addImage(Context context) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int margin = Math.round(2 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        params.setMargins(margin, margin, margin, margin);
        addView(image, params);
        return image;
    }

    /** Keeps each picture square: its height follows the width it is given. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int side = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / 3;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(side + getPaddingTop() + getPaddingBottom(),
                MeasureSpec.EXACTLY));
    }
}
