/*
 * Places fixed-size item views into wrapped horizontal rows, where each row is its own horizontal
 * LinearLayout added as a child of this view. addItem keeps a running width for the current row in
 * currLineWidth and starts a new row when the next item plus IMAGE_GAP would pass the screen width
 * taken from MscApplication. itemList records items in insertion order, so removeItem can clear
 * every row and reflow the rest. setChildViewSize and IMAGE_GAP need to be set before addItem,
 * because each item's layout params copy them when it is added.
 */
package com.belnevia.msc.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.belnevia.msc.MscApplication;

import java.util.ArrayList;
import java.util.List;

public class AttachmentsView extends LinearLayout {
    /**
     * Every added item in order; the source list when rows are rebuilt after a removal.
     */
    private List<View> itemList = new ArrayList<View>();
    /**
     * Read again on each addItem; reAddAllItem reuses whatever value the last addItem stored.
     */
    private int lineWidth;
    /**
     * Row that receives new items; it is always the most recently added child of this view.
     */
    private LinearLayout lastLinearLayout;
    /**
     * Counts item size plus IMAGE_GAP for each item in the row, including the first item even
     * though its left margin is 0.
     */
    private int currLineWidth = 0;
    /**
     * Grows by one per row created and is never reset, so row tags keep rising across
     * removeAllItems and removeItem.
     */
    private int lineLayoutIndex = 0;
    /**
     * Pixel gap used as left and bottom margin; it is 0 unless assigned, since no method here sets
     * it.
     */
    int IMAGE_GAP;
    /**
     * Width and height given to each item in addItem; 0 until setChildViewSize is called.
     */
    private int CHILD_VIEW_SIZE = 0;

    public AttachmentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * Creates an empty first row, so addItem always has a lastLinearLayout to fill.
     */
    private void initialize(){
        lastLinearLayout = newSubLinearLayout();
        currLineWidth = 0;
        addView(lastLinearLayout);
    }

    private LinearLayout newSubLinearLayout(){
        LinearLayout linearLayout = new LinearLayout(MscApplication.getInstance());
        LayoutParams sublayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayout.setOrientation(HORIZONTAL);
        linearLayout.setLayoutParams(sublayoutParams);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The count becomes the tag that addItem puts on the current row.
        lineLayoutIndex++;
        return linearLayout;
    }

    public void setChildViewSize(int size){
        CHILD_VIEW_SIZE = size;
    }

    public void addItem(View itemTv){
        lineWidth = MscApplication.getInstance().screenWidth;
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.leftMargin = IMAGE_GAP;
        lp.bottomMargin = IMAGE_GAP;
        lp.width = CHILD_VIEW_SIZE;
        lp.height = CHILD_VIEW_SIZE;
        // Example with a screen width of 1080, size 200 and gap 20: each item adds 220, so four
        // items reach 880. The fifth sees 1080 - 880 = 200 < 220 and opens a new row with
        // currLineWidth reset to 220.
        int c = lastLinearLayout.getChildCount();

        if (c == 0) {
            lp.leftMargin = 0;
            lastLinearLayout.addView(itemTv, lp);
            currLineWidth += CHILD_VIEW_SIZE + IMAGE_GAP;
        } else if (lineWidth - currLineWidth < CHILD_VIEW_SIZE + IMAGE_GAP ) {
            lp.leftMargin = 0;
            lastLinearLayout = newSubLinearLayout();
            lastLinearLayout.addView(itemTv, lp);
            addView(lastLinearLayout);
            currLineWidth = CHILD_VIEW_SIZE + IMAGE_GAP;
        } else {
            lp.leftMargin = IMAGE_GAP;
            lastLinearLayout.addView(itemTv, lp);
            currLineWidth += CHILD_VIEW_SIZE + IMAGE_GAP;
        }
        // Tags the row with the running row count from newSubLinearLayout.
        lastLinearLayout.setTag(lineLayoutIndex);
        itemList.add(itemTv);
    }

    public void removeAllItems(){
        // Each row's children are removed before the rows are dropped, which detaches the item
        // views from their row parents.
        for (int i = 0, len = getChildCount(); i < len; i++) {
            LinearLayout linearLayout =(LinearLayout) getChildAt(i);
            linearLayout.removeAllViews();
        }
        removeAllViews();
        itemList.clear();
        // Restores the same empty first row that initialize creates.
        lastLinearLayout = newSubLinearLayout();
        currLineWidth = 0;
        addView(lastLinearLayout);
    }

    /**
     * Removes the first element that equals the view, then rebuilds all rows even when nothing was
     * removed.
     */
    public void removeItem(View view){
        itemList.remove(view);
        reAddAllItem(itemList);
    }

    /**
     * Rebuilds the rows from the remaining items using each view's measured width, not
     * CHILD_VIEW_SIZE. The items keep the layout params from addItem with the left margin set again
     * for their new place in a row, and lineWidth is the value from the last addItem.
     */
    private void reAddAllItem(List<View> itemList){
        // Detaching every item from its old row comes first, because a view that still has a
        // parent cannot be added to a new row.
        lastLinearLayout.removeAllViews();
        for (int i = 0, len = getChildCount(); i < len; i++) {
            if (getChildAt(i) instanceof LinearLayout)
                ((LinearLayout)getChildAt(i)).removeAllViews();
        }
        removeAllViews();
        lastLinearLayout = newSubLinearLayout();
        addView(lastLinearLayout);
        currLineWidth = 0;
        for(View item : itemList){
            int c = lastLinearLayout.getChildCount();
            // Width comes from the item's last layout, so an item that has not been laid out yet
            // counts as 0 wide.
            int width = item.getWidth();
            if (c == 0) {
                ((LayoutParams) item.getLayoutParams()).leftMargin = 0;
                // On an empty row, index 0 is the same as appending.
                lastLinearLayout.addView(item, 0);
                currLineWidth += IMAGE_GAP + width ;
            } else if (lineWidth - currLineWidth < IMAGE_GAP + width ) {
                lastLinearLayout = newSubLinearLayout();
                ((LayoutParams) item.getLayoutParams()).leftMargin = 0;
                lastLinearLayout.addView(item);
                addView(lastLinearLayout);
                currLineWidth = IMAGE_GAP + width ;
            } else {
                ((LayoutParams) item.getLayoutParams()).leftMargin = IMAGE_GAP;
                // Index c is the current child count, so the item is appended at the end of the
                // row.
                lastLinearLayout.addView(item, c);
                currLineWidth += IMAGE_GAP + width;
            }
        }
    }
}
