package com.belnevia.msc.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belnevia.msc.R;
import com.belnevia.msc.core.util.AppTrackService;
import com.belnevia.msc.views.TitleBar;

/**
 * A fragment with the app's title bar above its content (setContentView before
 * super.onCreateView). The root view is kept when the view is destroyed, so a tab that comes
 * back shows the same views, and hasLoaded() tells that its set-up already ran.
 */
public class BaseTitleBarFragment extends BaseFragment {

    public enum ViewFeature {
        /** Title bar above the content. */
        NORMAL,
        /** Title bar laid over the top of the content. */
        OVERLAY
    }

    /** True at first and after dataChangeNeedRefresh; a fragment reloads on its next resume when it is true. */
    protected boolean shouldRefresh = true;

    /** The injected AppTrackService of BaseFragment, under the name the tab fragments use. */
    protected AppTrackService trackService;

    private int contentLayoutId;
    private ViewFeature viewFeature = ViewFeature.NORMAL;
    private View rootView;
    private TitleBar titleBar;
    private boolean loaded;

    private final BroadcastReceiver dataChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dataChangeNeedRefresh();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackService = appTrackService;
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dataChangeReceiver,
                new IntentFilter("com.belnevia.msc.action.broadcast.datachange.needrefresh"));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dataChangeReceiver);
        super.onDestroy();
    }

    protected void setContentView(int layoutResID) {
        contentLayoutId = layoutResID;
    }

    protected void setViewFeature(ViewFeature viewFeature) {
        this.viewFeature = viewFeature;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            loaded = true;
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            return rootView;
        }
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.activity_titlebar_content, container, false);
        titleBar = (TitleBar) root.findViewById(R.id.tb_layout_title_bar);
        ViewGroup content = (ViewGroup) root.findViewById(R.id.ll_content_container);
        if (contentLayoutId != 0) {
            inflater.inflate(contentLayoutId, content);
        }
        if (viewFeature == ViewFeature.OVERLAY) {
            ViewGroup.LayoutParams params = titleBar.getLayoutParams();
            root.removeView(titleBar);
            FrameLayout frame = new FrameLayout(inflater.getContext());
            frame.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            frame.addView(titleBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    params.height));
            root = frame;
        }
        rootView = root;
        initTitleBar(titleBar);
        return rootView;
    }

    /** True once the view was built before: the fragment's one-time set-up already ran. */
    protected boolean hasLoaded() {
        return loaded;
    }

    /** Subclasses that override it call super first. */
    protected void initTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    protected void initTitleBar() {
        if (titleBar != null) {
            initTitleBar(titleBar);
        }
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    protected void setTitleBarVisibility(int visibility) {
        titleBar.setVisibility(visibility);
    }

    /** Runs on the data-change broadcast; by default the fragment reloads on its next resume. */
    protected void dataChangeNeedRefresh() {
        shouldRefresh = true;
    }
}
