package com.belnevia.msc.activities;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.msc.R;
import com.belnevia.msc.customitemview.MovementDetailView;
import com.belnevia.msc.utils.Visitor_;
import com.viewpagerindicator.TabPageIndicator;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import ru.noties.scrollable.ScrollableLayout;

public final class MovementDetailActivity_
    extends MovementDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.movement_detail_activity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        movementDetailVote = resources_.getString(R.string.movement_detail_vote);
        movementDetailComment = resources_.getString(R.string.movement_detail_comment);
        vistor = Visitor_.getInstance_(this);
        clipboardManager = ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE));
        injectExtras_();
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

    public static MovementDetailActivity_.IntentBuilder_ intent(Context context) {
        return new MovementDetailActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        viewPager = ((ViewPager) hasViews.findViewById(R.id.container));
        indicator = ((TabPageIndicator) hasViews.findViewById(R.id.indicator));
        movementDetailView = ((MovementDetailView) hasViews.findViewById(R.id.movement_detail));
        scrollableLayout = ((ScrollableLayout) hasViews.findViewById(R.id.scrollable_layout));
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("activityId")) {
                activityId = extras_.getLong("activityId");
            }
            if (extras_.containsKey("scrollToComment")) {
                scrollToComment = extras_.getBoolean("scrollToComment");
            }
            if (extras_.containsKey("scrollToVote")) {
                scrollToVote = extras_.getBoolean("scrollToVote");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            onResult(resultCode, data);
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MovementDetailActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MovementDetailActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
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

        public MovementDetailActivity_.IntentBuilder_ activityId(long activityId) {
            return super.extra("activityId", activityId);
        }

        public MovementDetailActivity_.IntentBuilder_ scrollToComment(boolean scrollToComment) {
            return super.extra("scrollToComment", scrollToComment);
        }

        public MovementDetailActivity_.IntentBuilder_ scrollToVote(boolean scrollToVote) {
            return super.extra("scrollToVote", scrollToVote);
        }

    }

}
