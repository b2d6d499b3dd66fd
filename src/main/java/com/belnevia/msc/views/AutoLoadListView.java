/*
 * Adds a loading header at position 0 of a ListView and asks a listener for earlier entries when
 * that header comes into view. On each scroll state change, if more than one child is shown,
 * loading is enabled and the first visible position is 0, startPrevLoad shows the header's
 * progress bar and calls onPrevLoad. isLoading blocks further calls until the owner calls
 * setOnLoadComplete. Any scroll state other than idle also hides the soft keyboard.
 */
package com.belnevia.msc.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.widget.utils.DeviceUtil;

public class AutoLoadListView extends ListView {

    /**
     * Set by startPrevLoad and cleared only by setOnLoadComplete.
     */
    private boolean isLoading;
    private OnLoadListener onLoadListener;
    /**
     * Checked only on the scroll path; a direct call to startPrevLoad ignores it.
     */
    private boolean enableLoad = true;
    private ProgressBar progressBar;
    private TextView textView;

    public AutoLoadListView(Context context) {
        this(context, null);
    }

    public AutoLoadListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.d("AutoLoadListViews",view.getFirstVisiblePosition() + " position");
                // More than one child means at least one row besides the header is laid out.
                if (getChildCount() > 1)
                    if (enableLoad) {
                        if (view.getFirstVisiblePosition() == 0) {
                            startPrevLoad();
                        }
                    }
                //隐藏键盘
                if(scrollState != 0){
                    DeviceUtil.hideIME(getContext(), view);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        //添加“正在加载”布局
        View loadingLayout = inflate(getContext(), R.layout.item_loading, null);
        // Being the first header, it sits at position 0, so a first visible position of 0 means
        // the top has been reached.
        this.addHeaderView(loadingLayout);

        progressBar = (ProgressBar) loadingLayout.findViewById(R.id.pb_loading);
        textView = (TextView) loadingLayout.findViewById(R.id.tv_countdown);
    }

    public int getCurrentPosition(int count) {
        // Example: first visible position 3 and count 10 give 14.
        int k = getFirstVisiblePosition() + count + 1;
        return k;
    }

    public int getCurrentTop() {
        Log.d("AutoLoadListViews", "child count : " + this.getChildCount());
        // Child 0 is the first visible child; this returns the top of the next one, or 0 when
        // fewer than two children are shown.
        if (getChildCount() > 1) {
            View vv = this.getChildAt(1);
            if (vv != null) {
                return vv.getTop();
            }
        }
        return 0;
    }

    public void startPrevLoad() {
        if (isLoading) {
            Log.d("AutoLoadListViews", "Loading");
            return;
        }
        isLoading = true;

        progressBar.setVisibility(View.VISIBLE);
        // onLoadListener has to be set before any load starts, since it is called without a null
        // check.
        onLoadListener.onPrevLoad();
    }

    public void setOnLoadComplete() {
        // Further loads stay blocked until this runs.
        isLoading = false;
        progressBar.setVisibility(View.INVISIBLE);
        Log.d("AutoLoadListViews", "stop Load");
    }

    public void setEnableLoad(boolean enableLoad) {
        this.enableLoad = enableLoad;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public interface OnLoadListener {
        // 下拉加载
        public void onPrevLoad();
    }
}
