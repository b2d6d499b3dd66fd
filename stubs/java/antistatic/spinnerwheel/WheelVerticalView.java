// Stand-in for antistatic.spinnerwheel's WheelVerticalView.
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

/** Shows five items, the current one in the middle between two lines. */
public class WheelVerticalView extends AbstractWheel {

    private static final int VISIBLE_ITEMS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelVerticalView(Context context) {
        this(context, null);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected int getItemSize() {
        return Math.round(paint.getTextSize() * 2.2f);
    }

    @Override
    protected float getPosition(MotionEvent event) {
        return event.getY();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        for (int i = 0; adapter != null && i < adapter.getItemsCount(); i++) {
            width = Math.max(width, paint.measureText(String.valueOf(adapter.getItemText(i))));
        }
        setMeasuredDimension(
                resolveSize(Math.round(width) + getItemSize() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(getItemSize() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    /**
     * Draws each item as plain text in an 18sp paint with two light gray lines around the middle
     * one; the library instead lays out the adapter's item views and draws its selection divider
     * drawable.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        int size = getItemSize();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        float baseline = (paint.descent() + paint.ascent()) / 2;
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            CharSequence text = adapter.getItemText(currentItem + i);
            if (text != null) {
                float y = centerY + i * size + offset;
                paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
                canvas.drawText(text.toString(), x, y - baseline, paint);
            }
        }
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - size / 2f, getWidth(), centerY - size / 2f, paint);
        canvas.drawLine(0, centerY + size / 2f, getWidth(), centerY + size / 2f, paint);
    }
}
