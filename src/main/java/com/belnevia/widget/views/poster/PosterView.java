/*
 * Shows a list of PosterEntity pictures as the pages of a ViewPager, with a row of dots laid over
 * its bottom edge. The selected page's dot is white and the others are half-transparent.
 * setDatasource copies the list, rebuilds the pages and dots, and returns to the first page; the
 * adapter reads that same copy, so the pages and dots follow the last call. While moving, a
 * main-thread runnable turns one page every four seconds and wraps from the last page to the
 * first. Each page's image comes from the Universal Image Loader, and a tap hands that page's
 * entity to the click listener.
 */
package com.belnevia.widget.views.poster;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of posters that turns to the next one every few seconds while moving (startMove to
 * stopMove), with a dot per poster. A tap reports the poster shown.
 */
public class PosterView extends FrameLayout {
    /**
     * Milliseconds between page turns, and also the wait before the first turn after startMove.
     */
    private static final long INTERVAL = 4000;

    private final ViewPager pager;
    private final LinearLayout dots;
    /**
     * Bound to the main looper, so the timer only touches the pager on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The view's own copy of the data; setDatasource replaces its contents, so later changes to
     * the caller's list do not reach the pages.
     */
    private final List<PosterEntity> posters = new ArrayList<PosterEntity>();
    private DisplayImageOptions displayOptions;
    private OnItemClickListener onItemClickListener;
    private boolean moving;

    public interface OnItemClickListener {
        void onItemClickChanged(View view, PosterEntity posterEntity);
    }

    /**
     * Reposts itself after every run, so once started it ticks until stopMove removes it; with one
     * or no posters it ticks but turns nothing. With three posters on page 2 it turns to (2 + 1) %
     * 3 = 0, the first page.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (moving && posters.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % posters.size(), true);
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    public PosterView(Context context) {
        this(context, null);
    }

    public PosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotsParams.bottomMargin = dp(6);
        addView(dots, dotsParams);
        // Swipes, timer turns and setCurrentItem calls all recolour the dots through this
        // listener.
        pager.setAdapter(new Adapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setDisplayOption(DisplayImageOptions options) {
        displayOptions = options;
    }

    /**
     * A null list empties the view. notifyDataSetChanged runs before setCurrentItem(0) so the
     * pager already sees the new count.
     */
    public void setDatasource(List<PosterEntity> list) {
        posters.clear();
        if (list != null) {
            posters.addAll(list);
        }
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(0, false);
        dots.removeAllViews();
        // The size test sits in the loop condition, so one or zero posters get no dots; otherwise
        // each poster gets a 6 dp dot with 3 dp on each side.
        for (int i = 0; posters.size() > 1 && i < posters.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = params.rightMargin = dp(3);
            dots.addView(dot, params);
        }
        // Colours the new dots for page 0 directly, because setCurrentItem(0) on a pager already
        // at 0 may fire no selection event.
        updateDots(0);
    }

    /**
     * Only the first call after a stop queues the runnable, so repeated calls do not make the
     * turns faster.
     */
    public void startMove() {
        if (!moving) {
            moving = true;
            handler.postDelayed(next, INTERVAL);
        }
    }

    /**
     * Removing the callbacks cancels the pending tick, so a later startMove waits a full INTERVAL
     * again.
     */
    public void stopMove() {
        moving = false;
        handler.removeCallbacks(next);
    }

    private void updateDots(int selected) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
            dots.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    /**
     * Converts dp to pixels and rounds to the nearest: 6 dp at density 1.5 gives 6 × 1.5 + 0.5 =
     * 9.5, which is cast to 9.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class Adapter extends PagerAdapter {
        @Override
        public int getCount() {
            return posters.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes the pager destroy and rebuild all pages after
            // notifyDataSetChanged, so replaced data never leaves old images showing.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final PosterEntity poster = posters.get(position);
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // If the loader is not initialised, the page is still added as an empty ImageView
            // instead of failing.
            if (ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().displayImage(poster.getUrl(), image, displayOptions);
            }
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClickChanged(v, poster);
                    }
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
