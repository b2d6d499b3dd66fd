/*
 * Prepares the board-info screen for the BoardInfoActivity base class. Before the base onCreate
 * runs, init_ loads the tab titles from resources and obtains the cache manager and visitor
 * helpers. Once the layout is set, onViewChanged binds the header view, scrollable layout, sticky
 * indicator, empty view and view pager, then calls afterViews. The launch intent carries no
 * extras, so the builder only chooses how the activity is started.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belnevia.msc.R;
import com.belnevia.msc.customitemview.BoardInfoHeaderView;
import com.belnevia.msc.customitemview.ResumeStickyItemView;
import com.belnevia.msc.utils.CacheManager_;
import com.belnevia.msc.utils.Visitor_;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import ru.noties.scrollable.ScrollableLayout;

public final class BoardInfoActivity_
    extends BoardInfoActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With this notifier installed, init_ registers onViewChanged on it; the later
        // setContentView then notifies only this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_board_info);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Tab titles are read from resources here so base-class onCreate already sees board_tabs.
        // The array's order in resources is the order the titles arrive in.
        Resources resources_ = this.getResources();
        board_tabs = resources_.getStringArray(R.array.board_tabs);
        // The helpers come from getInstance_ with this activity as context, before super.onCreate,
        // so the base can use them from its first lifecycle step.
        cacheManager = CacheManager_.getInstance_(this);
        visitor = Visitor_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BoardInfoActivity_.IntentBuilder_ intent(Context context) {
        return new BoardInfoActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only on API levels below 5 is a first back press forwarded to onBackPressed; later
        // levels rely on the framework.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        boardInfoHeaderView = ((BoardInfoHeaderView) hasViews.findViewById(R.id.boardInfoHeaderView));
        scrollableLayout = ((ScrollableLayout) hasViews.findViewById(R.id.scrollableLayout));
        indicator = ((ResumeStickyItemView) hasViews.findViewById(R.id.indicator));
        emptyView = ((LinearLayout) hasViews.findViewById(R.id.emptyView));
        viewPager = ((ViewPager) hasViews.findViewById(R.id.viewPager));
        // Runs only after all five views are assigned, so afterViews can wire the view pager to
        // the indicator; any id missing from the layout leaves its field null.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<BoardInfoActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BoardInfoActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // A support fragment wins over a framework fragment, and with neither set the builder
            // starts the activity itself.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode);
                } else {
                    super.startForResult(requestCode);
                }
            }
        }

    }

}
